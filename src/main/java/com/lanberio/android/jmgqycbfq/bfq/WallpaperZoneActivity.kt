/*
 * Hands PosterListActivity this screen's wallpaper table, builds a WallpaperZoneBean from each
 * resource id and reads the id back through posterResId for display.
 */
package com.lanberio.android.jmgqycbfq.bfq

import android.content.Context
import android.content.Intent
import com.lanberio.android.jmgqycbfq.R
import com.lanberio.android.jmgqycbfq.bean.WallpaperZoneBean

/** A wallpaper zone: its title and its wallpapers in a grid. */
class WallpaperZoneActivity : PosterListActivity<WallpaperZoneBean>(POSTERS, ::WallpaperZoneBean, WallpaperZoneBean::posterResId) {
    companion object {
        /** The wallpapers of zones 0 (scenery) to 4. */
        private val POSTERS = listOf(
            listOf(R.mipmap.wallpaper_0_1, R.mipmap.wallpaper_0_2, R.mipmap.wallpaper_0_3),
            listOf(R.mipmap.wallpaper_1_1, R.mipmap.wallpaper_1_2, R.mipmap.wallpaper_1_3),
            listOf(R.mipmap.wallpaper_2_1, R.mipmap.wallpaper_2_2, R.mipmap.wallpaper_2_3),
            listOf(R.mipmap.wallpaper_3_1, R.mipmap.wallpaper_3_2, R.mipmap.wallpaper_3_3),
            listOf(R.mipmap.wallpaper_4_1, R.mipmap.wallpaper_4_2, R.mipmap.wallpaper_4_3)
        )

        /**
         * The type extra indexes POSTERS and must be 0 to 4; the title extra becomes the screen
         * title.
         */
        fun startActivity(context: Context, type: Int, title: String) {
            context.startActivity(Intent(context, WallpaperZoneActivity::class.java).putExtra("type", type).putExtra("title", title))
        }
    }
}
