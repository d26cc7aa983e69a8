/*
 * Finds the activity the manifest marks as launcher and builds it. It then runs the main looper
 * for 2.5 seconds so that delayed work can start a next screen, and follows at most one such
 * start. Last it walks the visible view tree and prints every non-empty text.
 */
package com.talbetro.callerscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as a launcher would and prints the screen that shows. Not part
 * of the test run; the README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The query is limited to this app's package, so only its own launcher activities match.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first match is taken; if no activity matched, get(0) throws and the run fails.
        Class<?> start = Class.forName(found.get(0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(start.asSubclass(Activity.class), launcher).setup().get();
        // Runs the main looper's tasks due within 2500 ms, including delayed posts such as a timed
        // switch to the next screen.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // Null when nothing was started, and then the first screen itself is printed.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * A depth-first walk that prints texts in layout order; a view that is not VISIBLE hides its
     * whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
