/*
 * Tests the update check against a local HTTP UpdateServer. serverAnnounces starts one on a free
 * port with a given latest version code and writes its ping URL into the app's "UpdateServer"
 * preference. lastCheckHoursAgo backdates the "APPUPDATETIME" preference. Both are written before
 * MainActivity starts, because its launch reads them. checkFromDrawer clicks the drawer's update
 * item and waits until the progress bar hides. The server field is shared with stopServer, which
 * stops the server after each test.
 */
package com.talbetro.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.talbetro.callerscreen.activity.MainActivity;
import com.talbetro.callerscreen.utils.AppPreferences;
import updateserver.UpdateServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J12 update check, against the update server stand-in on this machine.
 */
public class UpdateTest extends AppTest {
    private UpdateServer server;

    private void serverAnnounces(int latestVersion) throws Exception {
        // Port 0 takes a free port. The tests show the app's own version code is 1: announcing 2
        // counts as newer, and 1 counts as up to date.
        server = new UpdateServer(0, latestVersion, "market://details?id=com.talbetro.callerscreen");
        pointAt(server.pingUrl());
    }

    private void pointAt(String url) {
        // commit writes synchronously, so the value is in place before MainActivity reads it.
        app().getSharedPreferences("UpdateServer", Context.MODE_PRIVATE).edit().putString("UpdateServer", url).commit();
    }

    private void lastCheckHoursAgo(long hours) {
        // Example: 13 hours gives now minus 46,800,000 ms.
        app().getSharedPreferences("APPUPDATETIME", Context.MODE_PRIVATE).edit()
                .putLong("APPUPDATETIME", System.currentTimeMillis() - hours * 3600 * 1000).commit();
    }

    @After
    public void stopServer() {
        // Null when a test only pointed the setting at an address without starting a server.
        if (server != null) {
            server.stop();
        }
    }

    private MainActivity checkFromDrawer() throws Exception {
        // The last check is set to now, so the launch does not check and only the click queries
        // the server.
        lastCheckHoursAgo(0);
        final MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.drawer_left_check_update_click).performClick();
        // The check runs in the background, so right after the click the progress bar is still
        // visible; waitUntil waits for it to hide.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_progress).getVisibility());
        waitUntil(() -> main.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        return main;
    }

    @Test
    public void newerVersionOpensTheUpdateDialogWhoseOkOpensTheStore() throws Exception {
        serverAnnounces(2);
        MainActivity main = checkFromDrawer();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work that the OK click posted.
        idleFor(0);
        // The server announces a market: link, but the activity that starts carries the https
        // store address.
        assertEquals("https://play.google.com/store/apps/details?id=com.talbetro.callerscreen",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionSaysUpToDate() throws Exception {
        serverAnnounces(1);
        checkFromDrawer();
        assertEquals("Your version is up to date", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerHidesTheProgress() throws Exception {
        // Nothing answers at this loopback port, so the check fails; the progress still hides and
        // no toast appears.
        pointAt("http://127.0.0.1:9/ping.php");
        checkFromDrawer();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchChecksOnlyAfter12Hours() throws Exception {
        serverAnnounces(1);
        lastCheckHoursAgo(1);
        long before = AppPreferences.getLastUpdateTime();
        start(MainActivity.class, new Intent(app(), MainActivity.class));
        // One hour since the last check is under 12, so starting MainActivity leaves the stored
        // time unchanged.
        assertEquals(before, AppPreferences.getLastUpdateTime());

        lastCheckHoursAgo(13);
        start(MainActivity.class, new Intent(app(), MainActivity.class));
        waitUntil(() -> "Your version is up to date".equals(ShadowToast.getTextOfLatestToast()));
        // After 13 hours the launch checks, shows the up-to-date toast, and stores a check time
        // from the last hour.
        assertTrue(System.currentTimeMillis() - AppPreferences.getLastUpdateTime() < 3600 * 1000);
    }
}
