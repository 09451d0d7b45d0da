package com.lanberio.android.jmgqycbfq

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until nothing is left to do now. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts the app as its launcher entry does: the MAIN/LAUNCHER alias's target activity. */
fun launchApp(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
    val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
    val activity = Robolectric.buildActivity(Class.forName(info.targetActivity).asSubclass(MainActivity::class.java), intent).setup().get()
    idle()
    return activity
}

/** Starts the activity that [from] asked for last, as the system would, and returns it. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> follow(from: Activity): T {
    val intent = shadowOf(from).nextStartedActivity
    assertNotNull("no activity was started", intent)
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    idle()
    return activity
}
