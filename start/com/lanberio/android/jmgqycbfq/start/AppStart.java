/*
 * Prints what a user sees when the app starts. main starts the news server, runs Launcher through
 * JUnitCore so that the Robolectric runner sets up the Android environment, prints each failure's
 * trace and exits 0 only when the run passed. Launcher starts the barcode server inside that
 * environment, resolves the launcher entry, builds and idles its activity, then walks the visible
 * view tree, and that of a dialog still showing on top, printing every non-empty text.
 */
package com.lanberio.android.jmgqycbfq.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanberio.android.jmgqycbfq.stubs.BarcodeApiServer;
import com.lanberio.android.jmgqycbfq.stubs.NewsApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a launcher does: the manifest's MAIN/LAUNCHER entry is
 * resolved and its activity started, then the texts of the first screen are printed.
 * Run: mvn -q test-compile exec:exec@start
 */
public class AppStart {
    public static void main(String[] args) {
        NewsApiServer.start();
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launcher {
        @Test
        public void launch() throws Exception {
            BarcodeApiServer.start(); // here, once Robolectric has set up the JVM's TLS providers
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
            // targetActivity is null when the resolved entry is an activity rather than an alias,
            // so its own name is used.
            String name = info.targetActivity != null ? info.targetActivity : info.name;
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Launcher entry " + info.name + " opened " + activity.getClass().getSimpleName() + ":");
            print(activity.getWindow().getDecorView(), "  ");
            // A dialog has its own window, outside the activity's decor view, so its texts are
            // printed separately.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("On top, a dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }

        private static void print(View view, String indent) {
            // isShown is false under any hidden parent, so a hidden group returns before its
            // children; the indent is passed on unchanged, so the texts come out as one flat list
            // in tree order.
            if (!view.isShown()) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + "[" + ((TextView) view).getText() + "]");
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
            }
        }
    }
}
