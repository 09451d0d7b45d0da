/*
 * Robolectric tests of when ads are shown and how rewarded-ad dialogs gate screens. Ad shows and
 * closes are counted from log lines under the tag "MobclickAgent", dialogs are read through the
 * most recently shown one, and time is advanced on the main looper's clock so countdowns end
 * without real waiting. adSwitch is turned on before each test, since the counted ads depend on
 * it.
 */
package com.lanberio.android.jmgqycbfq

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lanberio.android.jmgqycbfq.ad.AdManager
import com.lanberio.android.jmgqycbfq.bfq.MoveListActivity
import com.lanberio.android.jmgqycbfq.bfq.SecondImageVideoActivity
import com.lanberio.android.jmgqycbfq.widget.UnlockDialogIndexFragment
import com.lanberio.android.jmgqycbfq.widget.VideoUnlockDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Always the newest dialog, so each helper acts on whatever the last tap opened.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun message() = dialog().findViewById<TextView>(R.id.tv_progress).text.toString()
    private fun tap(id: Int) = dialog().findViewById<View>(id).performClick().also { idle() }
    /**
     * idleFor moves the paused main looper's clock forward and runs every timer due in that span,
     * so a 6-second countdown ends within waitSeconds(7).
     */
    private fun waitSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Before
    fun adsOn() {
        AdManager.adSwitch = true
    }

    @Test
    fun interstitialsShowAtStartAndWhenTheScannerIsLeft() {
        // Only full-screen interstitial shows match this exact text; rewarded shows are logged
        // differently.
        fun interstitials() = ShadowLog.getLogsForTag("MobclickAgent").count { it.msg == "AD_SHOW {ad_type=interstitial_full, eCPM=0}" }
        val main = launchApp()
        // One interstitial comes with the launch.
        assertEquals(1, interstitials())
        main.binding.menu.tabMine.performClick()
        main.findViewById<View>(R.id.mine_scan).performClick()
        val scan = follow<ScanActivity>(main)
        val opened = interstitials()
        // Opening the scanner adds exactly one more.
        assertEquals(2, opened)
        scan.findViewById<View>(R.id.iv_back).performClick()
        idle()
        // IntEvent(1) reaches MainActivity, which asks for another interstitial.
        assertTrue(interstitials() > opened)
        // a main screen that is gone gets no more events
        val gone = Robolectric.buildActivity(MainActivity::class.java).setup().destroy().get()
        assertFalse(EventBus.getDefault().isRegistered(gone))
    }

    @Test
    fun moreOpensSecondScreenOnlyAfterFiveRewardedAdsEachReported() {
        val main = launchApp()
        // The first ad is asked for by VideoUnlockDialog; the five that follow are each asked for
        // by an UnlockDialogIndexFragment.
        main.findViewById<View>(R.id.more_video).performClick()
        assertTrue(dialog() is VideoUnlockDialog)
        tap(R.id.btn_watch_ad)
        for (left in listOf("四", "三", "两", "一", "0")) {
            assertTrue(dialog() is UnlockDialogIndexFragment)
            assertEquals("还需观看${left}个广告，即可解锁更多精彩", message())
            // Checked before every tap, so the second screen can open only after the fifth ad.
            assertNull(shadowOf(main).nextStartedActivity)
            tap(R.id.btn_unlock)
        }
        follow<SecondImageVideoActivity>(main)
        val events = ShadowLog.getLogsForTag("MobclickAgent").map { it.msg }
        // Each of the five ads must be logged both as shown and as closed.
        assertEquals(5, events.count { it == "AD_SHOW {ad_type=reward_video, eCPM=0}" })
        assertEquals(5, events.count { it == "AD_CLOSE {ad_type=reward_video}" })
    }

    @Test
    fun gatedVideoZoneOpensOnlyAfterThreeRewardedAdsCountedAcrossClosedDialogs() {
        val zones = Robolectric.buildActivity(SecondImageVideoActivity::class.java).setup().get()
        idle()
        val rihan = zones.findViewById<View>(R.id.rihan_layout)
        rihan.performClick()
        tap(R.id.btn_watch_ad)
        // One ad already counts for 50%.
        assertEquals("已经解锁50.0%啦，观看广告获取福利，精选视频免费看", message())

        // Closed, the dialog stops: its countdown shows no further ad.
        val shown = ShadowDialog.getShownDialogs().size
        tap(R.id.iv_close)
        // Longer than the 6-second countdown, so a timer left running after closing would have
        // shown another dialog by now.
        waitSeconds(10)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        // Each countdown's end goes on as its button does, and the count carries on.
        rihan.performClick()
        // One countdown passes; its end counts as a watched ad just as the button does, and the
        // count carries on from the closed dialog.
        waitSeconds(7)
        assertTrue(message().startsWith("已经解锁80.0%"))
        waitSeconds(7)
        assertTrue(message().startsWith("已经解锁100.0%"))
        // Even at 100% the zone opens only on the button.
        assertNull(shadowOf(zones).nextStartedActivity)
        tap(R.id.btn_unlock)
        // The list screen's title names the zone that was opened.
        assertEquals("日韩电影专区", follow<MoveListActivity>(zones).findViewById<TextView>(R.id.titleTv).text.toString())
    }
}
