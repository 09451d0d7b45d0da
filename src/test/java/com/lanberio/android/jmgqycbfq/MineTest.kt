/*
 * Tests the consent dialog shown on first launch and the scanner entries of the mine tab. The
 * consent's links are ClickableSpans in tvContent, each opening an AlertDialog with its text. The
 * card scan explains the camera in a DialogX MessageDialog: its positive button asks for CAMERA, a
 * denial gives a toast, and its negative button closes the screen.
 */
package com.lanberio.android.jmgqycbfq

import android.Manifest
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTest {
    /** The camera explanation that [card] shows (DialogX keeps its dialogs in a static list). */
    private fun explanation(card: ScanCardActivity) =
        BaseDialog.getRunningDialogList().filterIsInstance<MessageDialog>().single { it.ownActivity === card }.dialogImpl

    @Test
    fun consentIsAskedOnceAndItsLinksShowTheTexts() {
        val main = launchApp()
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<TextView>(R.id.tvContent)
        // All ClickableSpans across the whole text, in text order.
        val links = (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java)
        val shown = links.map {
            // Calls onClick directly instead of simulating a touch on the span.
            it.onClick(content)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        }
        // The first link shows the user agreement and the second the privacy policy.
        assertEquals(listOf(R.string.user_agreement, R.string.privacy_policy).map(main::getString), shown)

        dialog.findViewById<View>(R.id.btnAgree).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)
        val count = ShadowDialog.getShownDialogs().size
        launchApp()
        // A second launch adds no dialog, so the agreement is remembered.
        assertEquals(count, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun exitingTheConsentClosesTheApp() {
        val main = launchApp()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnExit).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun mineTabOpensTheScannerAndTheCardScan() {
        val main = launchApp()
        main.binding.menu.tabMine.performClick()
        main.findViewById<View>(R.id.mine_scan).performClick()
        // The scanner is started as its own activity.
        assertEquals(ScanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.mine_scan_card).performClick()
        val card = follow<ScanCardActivity>(main)

        explanation(card).btnSelectPositive.performClick()
        idle()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(card).lastRequestedPermission.requestedPermissions.toList())
        // Request code 3 with a denied result stands for the user refusing the camera.
        card.onRequestPermissionsResult(3, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("需要权限才能扫描图片", ShadowToast.getTextOfLatestToast())

        // The result is written into tv_result directly; copying reads it from there.
        card.findViewById<TextView>(R.id.tv_result).text = "6222 0210 0112 3456"
        card.findViewById<View>(R.id.copyTv).performClick()
        val clip = card.getSystemService(ClipboardManager::class.java).primaryClip!!
        // The clipboard holds the text exactly, spaces included.
        assertEquals("6222 0210 0112 3456", clip.getItemAt(0).text.toString())
    }

    @Test
    fun cancellingTheCameraExplanationClosesTheCardScan() {
        // Opened directly; the camera explanation appears on start, with no tap needed.
        val card = Robolectric.buildActivity(ScanCardActivity::class.java).setup().get()
        idle()
        explanation(card).btnSelectNegative.performClick()
        idle()
        assertTrue(card.isFinishing)
    }
}
