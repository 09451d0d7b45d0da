/*
 * Tests the password lock and the launcher icon switch. Codes are typed one digit per box through
 * PasswordProtectActivity.editTexts, with no confirm tap, so the screen acts on the typed digits
 * alone. Alert buttons are pressed on the newest AlertDialog, followed by idle(). The lock state
 * is kept in MMKV under "password" and "passwordcode", which the second test writes directly.
 */
package com.lanberio.android.jmgqycbfq

import android.content.ComponentName
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.lanberio.android.jmgqycbfq.ad.AdManager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LockTest {
    /**
     * Character i goes into box i, so the code must not be longer than the number of boxes.
     */
    private fun type(screen: PasswordProtectActivity, code: String) =
        code.forEachIndexed { i, c -> screen.editTexts[i].setText(c.toString()) }

    private fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    @Test
    fun codeSetFromIndexLocksTheNextStart() {
        val main = launchApp()
        main.findViewById<View>(R.id.index_mimashezhi).performClick()
        val setting = follow<PasswordProtectActivity>(main)
        type(setting, "123456")
        // The sixth digit alone saves the code and closes the setting screen.
        assertTrue(setting.isFinishing)

        // A fresh launch goes straight to the lock screen, marked by the ispassword extra.
        val lock = follow<PasswordProtectActivity>(launchApp())
        assertTrue(lock.intent.getBooleanExtra("ispassword", false))
        type(lock, "654321")
        // A wrong code gives a toast and leaves the lock screen open.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(lock.isFinishing)
        type(lock, "123456")
        assertTrue(lock.isFinishing)
    }

    @Test
    fun lockScreenAsksBeforeLeavingTheApp() {
        // Sets the lock directly in MMKV, without going through the setting screen.
        MMKV.defaultMMKV().encode("password", true)
        MMKV.defaultMMKV().encode("passwordcode", "111111")
        val lock = follow<PasswordProtectActivity>(launchApp())
        lock.findViewById<View>(R.id.iv_back).performClick()
        // The back arrow and the system back both ask first; the negative button keeps the lock
        // screen.
        press(BUTTON_NEGATIVE)
        assertFalse(lock.isFinishing)
        lock.onBackPressed()
        press(BUTTON_POSITIVE)
        assertTrue(lock.isFinishing)
    }

    @Test
    fun pickedIconBecomesTheOnlyLauncherAlias() {
        AdManager.adSwitch = true
        val main = launchApp()
        main.findViewById<View>(R.id.index_qiehuan).performClick()
        val screen = follow<SwitchIconActivity>(main)
        val grid = screen.findViewById<ViewGroup>(R.id.gl_icons)
        fun marked(g: ViewGroup) = (0 until g.childCount).filter { g.getChildAt(it).isSelected }
        // Seven icons, with the first one marked before any choice.
        assertEquals(7, grid.childCount)
        assertEquals(listOf(0), marked(grid))
        grid.getChildAt(3).performClick()
        assertEquals(listOf(3), marked(grid))
        screen.findViewById<View>(R.id.btn_confirm).performClick()
        // Confirming asks again in an alert; only its positive button applies the choice.
        press(BUTTON_POSITIVE)

        val aliases = listOf("IconDefault", "Icon1", "Icon2", "Icon3", "Icon4", "Icon5", "Icon6")
        val states = aliases.map { screen.packageManager.getComponentEnabledSetting(ComponentName(screen, "${screen.packageName}.$it")) }
        // Exactly the picked alias is enabled and all six others, IconDefault included, are
        // disabled.
        assertEquals(List(7) { if (it == 3) COMPONENT_ENABLED_STATE_ENABLED else COMPONENT_ENABLED_STATE_DISABLED }, states)
        val again = Robolectric.buildActivity(SwitchIconActivity::class.java).setup().get()
        // A new screen marks the same icon, so the choice is stored and read back.
        assertEquals(listOf(3), marked(again.findViewById(R.id.gl_icons)))
    }
}
