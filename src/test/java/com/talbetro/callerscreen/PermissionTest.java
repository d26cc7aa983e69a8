/*
 * Tests the permission prompts: the home screen's permission dialog, the notification-access row
 * in the home list, PermissionActivity, TipActivity and the overlay dialog.
 * grantNotificationAccess writes the secure setting the app reads for notification access, and
 * started drains the queue of started activities for comparison. Each test clears that queue
 * before acting, so only the starts its own taps cause are seen.
 */
package com.talbetro.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talbetro.callerscreen.activity.MainActivity;
import com.talbetro.callerscreen.activity.PermissionActivity;
import com.talbetro.callerscreen.activity.TipActivity;
import com.talbetro.callerscreen.dialog.DialogUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * J13 permission prompts: the home screen's permission dialog, the notification-access row,
 * PermissionActivity, TipActivity and the overlay dialog.
 */
public class PermissionTest extends AppTest {

    /**
     * Lists the app's NLService component in enabled_notification_listeners, the secure setting
     * that records granted notification listeners.
     */
    private void grantNotificationAccess() {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                "com.talbetro.callerscreen/com.talbetro.callerscreen.service.NLService");
    }

    /**
     * What activity started since last asked, latest first.
     */
    private static List<String> started(Activity activity) {
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Explicit intents are recorded by class name, implicit ones such as settings screens
            // by action.
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return started;
    }

    @Test
    public void homePermissionDialogAsksAndTicksGrantedRows() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // MainActivity shows its permission dialog during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(main).clearNextStartedActivities();

        dialog.findViewById(R.id.dialog_permission_phone_setting_click).performClick();
        // Granting the pending request ticks the phone row and hides its setting button.
        answerPermissionRequest(main, true);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_permission_phone_set_image).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_permission_phone_setting).getVisibility());

        dialog.findViewById(R.id.dialog_permission_phone_call_set_click).performClick();
        // The guide screen starts after a delay, so idle 500 ms before reading the queue; both the
        // listener settings and TipActivity must have been started.
        idleFor(500);
        List<String> started = started(main);
        assertTrue(started.contains(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        assertTrue(started.contains(TipActivity.class.getName()));

        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        grantNotificationAccess();
        // The grants take effect on resume: the call row is ticked, and with nothing left to ask
        // the dialog is dismissed.
        controller.pause().resume();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_permission_call_set_image).getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notificationAccessRowOpensSettingsWithTheGuideAndGoesOnceGranted() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        final RecyclerView list = main.findViewById(R.id.main_rlv);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        laidOut(list);
        shadowOf(main).clearNextStartedActivities();
        // Row 0 is the notification-access row.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleFor(500);
        List<String> started = started(main);
        assertTrue(started.contains(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        assertTrue(started.contains(TipActivity.class.getName()));

        grantNotificationAccess();
        controller.pause().resume();
        // Once access is granted and the screen resumes, that row is removed, taking the count
        // from 12 to 11.
        assertEquals(11, list.getAdapter().getItemCount());

        TipActivity tip = start(TipActivity.class, new Intent(app(), TipActivity.class));
        // Tapping the guide anywhere closes it.
        tip.findViewById(R.id.tip_view).performClick();
        assertTrue(tip.isFinishing());
    }

    @Test
    public void permissionScreenGoesOnToHomeOnceEverythingIsGranted() throws Exception {
        // Registers FakeContactsProvider so that any contacts query during this flow is answered
        // by it.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        final PermissionActivity screen = start(PermissionActivity.class, new Intent(app(), PermissionActivity.class));
        screen.findViewById(R.id.permission_setting).performClick();
        answerPermissionRequest(screen, true);
        idleFor(500);
        List<String> started = started(screen);
        assertTrue(started.contains(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        assertTrue(started.contains(TipActivity.class.getName()));
        // After the runtime grant the screen still waits, because notification access is not yet
        // given.
        assertFalse(screen.isFinishing());

        grantNotificationAccess();
        // The screen notices access without a resume and finishes on its own; waitUntil polls
        // until it does.
        waitUntil(screen::isFinishing);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Home is opened with isUserFirst set to true.
        assertTrue(main.getBooleanExtra("isUserFirst", false));
    }

    @Test
    public void overlayDialogSendsTheUserToOverlaySettings() {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        shadowOf(main).clearNextStartedActivities();
        // Returns true when the dialog is shown. Once overlays are allowed it returns false and
        // shows nothing, as checked below.
        assertTrue(DialogUtils.openDialogPermissionDialog(main, true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_tip_click).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // A new task would answer the request for a result at once, before the user chooses.
        assertEquals(0, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tap both opens the overlay settings and dismisses the dialog.
        assertFalse(dialog.isShowing());

        ShadowSettings.setCanDrawOverlays(true);
        assertFalse(DialogUtils.openDialogPermissionDialog(main, true));
    }
}
