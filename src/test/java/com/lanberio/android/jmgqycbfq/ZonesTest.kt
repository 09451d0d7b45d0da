/*
 * Checks the landscape zones reached from the home screen's video card: the zone page shows the
 * video zone first, its wallpaper tab swaps which zone is visible, and each zone opens a list
 * whose title and three poster images are compared by resource id.
 */
package com.lanberio.android.jmgqycbfq

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberio.android.jmgqycbfq.ad.AdManager
import com.lanberio.android.jmgqycbfq.bfq.MoveListActivity
import com.lanberio.android.jmgqycbfq.bfq.SecondImageVideoActivity
import com.lanberio.android.jmgqycbfq.bfq.WallpaperZoneActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZonesTest {
    private fun titleAndPosters(activity: Activity): Pair<String, List<Int>> {
        val grid = activity.findViewById<RecyclerView>(R.id.rv_posters)
        // Only laid-out rows are children of the RecyclerView, so this reads the posters on
        // screen; each drawable's shadow gives the resource id it was loaded from.
        val posters = (0 until grid.childCount).map { shadowOf((grid.getChildAt(it) as ImageView).drawable).createdFromResId }
        return activity.findViewById<TextView>(R.id.titleTv).text.toString() to posters
    }

    @Test
    fun videoCardOpensBothZoneListsAndTheirFreeZones() {
        AdManager.adSwitch = false
        val main = launchApp()
        main.findViewById<View>(R.id.video_layout).performClick()
        val zones = follow<SecondImageVideoActivity>(main)
        val videoZone = zones.findViewById<View>(R.id.fengjing_layout)
        val wallpaperZone = zones.findViewById<View>(R.id.ll_fengjing)
        assertEquals(listOf(true, false), listOf(videoZone.isShown, wallpaperZone.isShown))

        videoZone.performClick()
        assertEquals("风景视频专区" to listOf(R.mipmap.movie_0_1, R.mipmap.movie_0_2, R.mipmap.movie_0_3),
            titleAndPosters(follow<MoveListActivity>(zones)))

        zones.findViewById<View>(R.id.tab_wallpaper).performClick()
        // The tab hides the video zone and shows the wallpaper zone.
        assertEquals(listOf(false, true), listOf(videoZone.isShown, wallpaperZone.isShown))
        wallpaperZone.performClick()
        assertEquals("风景壁纸专区" to listOf(R.mipmap.wallpaper_0_1, R.mipmap.wallpaper_0_2, R.mipmap.wallpaper_0_3),
            titleAndPosters(follow<WallpaperZoneActivity>(zones)))
    }
}
