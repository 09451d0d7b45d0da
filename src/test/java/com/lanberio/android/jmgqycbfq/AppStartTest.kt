package com.lanberio.android.jmgqycbfq

import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.lanberio.android.jmgqycbfq.ad.AdManager
import com.weikaiyun.fragmentation.SupportFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals("$packageName.IconDefault", info.name)
        val activity = Robolectric.buildActivity(Class.forName(info.targetActivity) as Class<MainActivity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun launcherOpensMainScreenWithNewsTabWhileAdsAreOff() {
        AdManager.adSwitch = false
        val activity = launch()
        val guest = activity.findViewById<View>(R.id.tab_guest)
        assertEquals(View.VISIBLE, guest.visibility)
        activity.binding.menu.tabGuest.performClick()
        assertEquals(listOf(false, true, false), roots(activity).map { it.isVisible })
    }

    @Test
    fun newsTabIsHiddenWhileAdsAreOn() {
        AdManager.adSwitch = true
        val activity = launch()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tab_guest).visibility)
        assertEquals(2, roots(activity).size)
    }

    private fun roots(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<SupportFragment>()

    private val packageName = "com.lanberio.android.jmgqycbfq"
}
