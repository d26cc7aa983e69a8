/*
 * Tests the launch screen and the home screen under Robolectric: each test first sets stored
 * preferences or connectivity, then starts an activity and checks which activity it opens next
 * through its shadow. launch() resolves the app's launcher intent, records the uptime and starts
 * StartActivity, so it must run before assertOpensMainAt, which measures its waits from that
 * recorded time. Time moves only through idleFor, whose arguments are spans in milliseconds
 * computed against SystemClock.uptimeMillis.
 */
package com.talbetro.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.talbetro.callerscreen.activity.MainActivity;
import com.talbetro.callerscreen.activity.StartActivity;
import com.talbetro.callerscreen.ad.AdMobStartInterstitialTool;
import com.talbetro.callerscreen.utils.AppPreferences;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * J1 launch, J14 install referrer, J15 back on home. StartActivity is instrumented so that its
 * clock is the test's.
 */
@Config(instrumentedPackages = "com.talbetro.callerscreen.activity")
public class StartTest extends AppTest {

    private Activity launch() throws Exception {
        // The intent is limited to the app's own package, so the query resolves only this app's
        // launcher entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(launcher, 0);
        // Fails if the manifest stops making StartActivity the first launcher entry.
        assertEquals(StartActivity.class.getName(), found.get(0).activityInfo.name);
        // The time is taken before the start, so the waits count from before onCreate runs; the
        // start itself can use up some of that time, which is why assertOpensMainAt allows 50 ms
        // either side.
        launchedAt = SystemClock.uptimeMillis();
        return start(StartActivity.class, launcher);
    }

    /**
     * Uptime at the last launch(); it stays zero until launch() runs.
     */
    private long launchedAt;

    /**
     * MainActivity opens millis after the launch, give or take the 50 ms the launch itself takes.
     */
    private void assertOpensMainAt(Activity start, long millis) {
        // Example: launch at uptime 1000, millis 2000, now 1030: idling 1920 ms brings the clock
        // to 2950, and nothing may have been started yet.
        idleFor(launchedAt + millis - 50 - SystemClock.uptimeMillis());
        assertNull(shadowOf(start).peekNextStartedActivity());
        // This second wait carries the clock to 100 ms past the first, 50 ms after the expected
        // time; getNextStartedActivity consumes the intent that peekNextStartedActivity only
        // looked at.
        idleFor(launchedAt + millis + 50 - SystemClock.uptimeMillis());
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunStartButtonOpensMainAndStoresVersion() throws Exception {
        Activity start = launch();
        // No version is stored yet, so this counts as a first run, which shows the privacy policy
        // and the start button.
        assertEquals(View.VISIBLE, start.findViewById(R.id.start_privacy_policy).getVisibility());
        start.findViewById(R.id.start_start).performClick();
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isUserFirst", false));
        // "1.0" is the same value the later-run tests store beforehand, so after this click the
        // next launch counts as a later run.
        assertEquals("1.0", AppPreferences.getLastVersion());
        assertTrue(start.isFinishing());
    }

    @Test
    public void laterRunOfflineOpensMainAfter2000() throws Exception {
        AppPreferences.setNewVersion("1.0");
        // A null active network makes the device offline.
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity start = launch();
        assertEquals(View.GONE, start.findViewById(R.id.start_start).getVisibility());
        assertOpensMainAt(start, 2000);
    }

    @Test
    public void laterRunInUsaWaitsForTheAdButAtLeast2000() throws Exception {
        AppPreferences.setNewVersion("1.0");
        online();
        Activity start = launch();
        // The ad load has begun by 500 ms, and the failure is delivered to its listener by hand.
        idleFor(launchedAt + 500 - SystemClock.uptimeMillis());
        // The field is given by its name as spelled here, so renaming it in
        // AdMobStartInterstitialTool breaks this test.
        InterstitialAd ad = (InterstitialAd) getField(AdMobStartInterstitialTool.getInstance(), "satrtInterstitialAd");
        ad.getAdListener().onAdFailedToLoad(3);
        // Even after an early failure, MainActivity opens no sooner than 2000 ms.
        assertOpensMainAt(start, 2000);
    }

    @Test
    public void laterRunInUsaWithoutAdAnswerOpensMainAt4000() throws Exception {
        AppPreferences.setNewVersion("1.0");
        online();
        Activity start = launch();
        // With no answer from the ad at all, MainActivity opens at 4000 ms and StartActivity
        // finishes.
        assertOpensMainAt(start, 4000);
        assertTrue(start.isFinishing());
    }

    @Test
    public void installReferrerIsReportedOnNextHomeStart() throws Exception {
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=shop"));
        // Runs the pending main-thread work, so the receiver stores the referrer before the check.
        idleFor(0);
        assertEquals("utm_source=shop", AppPreferences.GetChannel(app()));
        start(MainActivity.class, new Intent(app(), MainActivity.class));
        // Starting MainActivity empties the stored channel.
        assertEquals("", AppPreferences.GetChannel(app()));
    }

    @Test
    public void backOnHomeGoesToTheHomeScreen() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        // True means the back key was handled: the home screen is started and MainActivity is not
        // finished.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!main.isFinishing());
    }
}
