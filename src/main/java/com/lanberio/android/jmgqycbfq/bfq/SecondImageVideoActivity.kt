package com.lanberio.android.jmgqycbfq.bfq

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanberio.android.jmgqycbfq.R
import com.lanberio.android.jmgqycbfq.base.BaseActivity
import com.lanberio.android.jmgqycbfq.fragment.VideoZoneFragment
import com.lanberio.android.jmgqycbfq.fragment.WallpaperZoneFragment

/**
 * 更多精彩: the video zones and the wallpaper zones, one shown at a time, picked by the two tabs at
 * the top. The hidden one is kept, with the ads it has counted.
 */
class SecondImageVideoActivity : BaseActivity() {
    private lateinit var tabs: List<TextView>
    private lateinit var zones: List<Fragment>

    override fun getContentLayoutId() = R.layout.activity_second_image_video

    override fun getActivityTitle() = "更多精彩"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager has already brought the zones back, under their tags.
        val fm = supportFragmentManager
        zones = listOf(fm.findFragmentByTag("0") ?: VideoZoneFragment(), fm.findFragmentByTag("1") ?: WallpaperZoneFragment())
        tabs = listOf(findViewById(R.id.tab_video), findViewById(R.id.tab_wallpaper))
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { select(i) } }
        select(0)
    }

    private fun select(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        zones.forEachIndexed { i, zone ->
            if (!zone.isAdded) transaction.add(R.id.zone_container, zone, "$i")
            if (i == index) transaction.show(zone) else transaction.hide(zone)
            tabs[i].setTextColor(getColor(if (i == index) R.color.tab_selected else R.color.text_main))
        }
        transaction.commitNow()
    }

    companion object {
        fun startActivity(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, SecondImageVideoActivity::class.java))
        }
    }
}
