package com.lanberio.android.jmgqycbfq.bfq

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanberio.android.jmgqycbfq.R
import com.lanberio.android.jmgqycbfq.adapter.PosterAdapter
import com.lanberio.android.jmgqycbfq.base.BaseActivity
import com.lanberio.android.jmgqycbfq.bean.WallpaperZoneBean

/** A wallpaper zone: its title and its wallpapers in a grid. */
class WallpaperZoneActivity : BaseActivity() {
    override fun getContentLayoutId() = R.layout.activity_poster_list

    override fun getActivityTitle() = intent.getStringExtra("title").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val wallpapers = POSTERS[intent.getIntExtra("type", 0)].map { WallpaperZoneBean(it) }
        val rvPosters = findViewById<RecyclerView>(R.id.rv_posters)
        rvPosters.layoutManager = GridLayoutManager(this, 3)
        rvPosters.adapter = PosterAdapter(wallpapers) { it.posterResId }
    }

    companion object {
        /** The posters of zones 0 (scenery) to 4. */
        private val POSTERS = listOf(
            listOf(R.mipmap.wallpaper_0_1, R.mipmap.wallpaper_0_2, R.mipmap.wallpaper_0_3),
            listOf(R.mipmap.wallpaper_1_1, R.mipmap.wallpaper_1_2, R.mipmap.wallpaper_1_3),
            listOf(R.mipmap.wallpaper_2_1, R.mipmap.wallpaper_2_2, R.mipmap.wallpaper_2_3),
            listOf(R.mipmap.wallpaper_3_1, R.mipmap.wallpaper_3_2, R.mipmap.wallpaper_3_3),
            listOf(R.mipmap.wallpaper_4_1, R.mipmap.wallpaper_4_2, R.mipmap.wallpaper_4_3)
        )

        fun startActivity(context: Context, type: Int, title: String) {
            context.startActivity(Intent(context, WallpaperZoneActivity::class.java).putExtra("type", type).putExtra("title", title))
        }
    }
}
