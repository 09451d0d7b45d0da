/*
 * Checks the first screen after launch and which tabs it has, depending on AdManager.adSwitch.
 * roots lists the SupportFragment roots in MainActivity's fragment manager in the order they were
 * added, so a list of visibilities lines up with the tabs.
 */
package com.lanberio.android.jmgqycbfq

import android.view.View
import com.lanberio.android.jmgqycbfq.ad.AdManager
import com.weikaiyun.fragmentation.SupportFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private fun roots(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<SupportFragment>()

    @Test
    fun launcherOpensMainScreenWithNewsTabWhileAdsAreOff() {
        AdManager.adSwitch = false
        val activity = launchApp()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tab_guest).visibility)
        activity.binding.menu.tabGuest.performClick()
        // Tapping the news tab shows only the second root.
        assertEquals(listOf(false, true, false), roots(activity).map { it.isVisible })
        activity.binding.menu.tabMine.performClick()
        assertEquals(listOf(false, false, true), roots(activity).map { it.isVisible })
    }

    @Test
    fun newsTabIsHiddenWhileAdsAreOn() {
        AdManager.adSwitch = true
        val activity = launchApp()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tab_guest).visibility)
        // With ads on, no root fragment is added for the news tab, leaving two.
        assertEquals(2, roots(activity).size)
    }
}
