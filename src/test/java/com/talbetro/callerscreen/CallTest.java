/*
 * The tests drive call handling from broadcast to screen. Setup installs a fake contacts provider
 * holding one contact, grants the contacts and call permissions and creates the call watch
 * service. phoneState then broadcasts a call state and runs the PhoneSceneService start the app
 * asks for in reply. Each test then checks what the app started or showed: the call screen or
 * overlay, the flash, the missed-call screen with its buttons and reminder, or the job that keeps
 * the watch running.
 */
package com.talbetro.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.talbetro.callerscreen.activity.CallActivity;
import com.talbetro.callerscreen.activity.MissedCallActivity;
import com.talbetro.callerscreen.activity.SettingActivity;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.bean.PersonaliseContact;
import com.talbetro.callerscreen.db.ResourceDb;
import com.talbetro.callerscreen.db.ShowAnimationDb;
import com.talbetro.callerscreen.module.LedLightManager;
import com.talbetro.callerscreen.service.MyService;
import com.talbetro.callerscreen.service.PhoneSceneService;
import com.talbetro.callerscreen.service.ScheduleService;
import com.talbetro.callerscreen.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * J8 incoming call screen, J9 missed call, J16 staying alive.
 */
public class CallTest extends AppTest {

    @Before
    public void phone() {
        // ROWS is static, so it is cleared before Anna is added; otherwise rows from an earlier
        // test would remain.
        FakeContactsProvider.ROWS.clear();
        FakeContactsProvider.add(1, "Anna", "5550101", "Anna", null);
        // Registered under the contacts authority, so the app's contact queries reach the fake
        // rows.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        // The call watch runs as the app starts it.
        Robolectric.buildService(MyService.class).create();
    }

    /**
     * The phone's broadcast of a new call state, to the receivers the app registered.
     */
    private void phoneState(String state, String number) {
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Runs the tasks already due on the main looper, which delivers the broadcast to the
        // registered receivers.
        idleFor(0);
        Intent intent;
        // Skips services started earlier until it reaches PhoneSceneService's intent; if that
        // service was never started, getNextStartedService returns null and the loop throws.
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(PhoneSceneService.class.getName()));
        // Robolectric does not run a started service on its own, so the test builds it with the
        // intent and delivers start id 1 with no flags.
        Robolectric.buildService(PhoneSceneService.class, intent).create().startCommand(0, 1);
    }


    @Test
    public void ringingShowsTheDefaultThemeWithNameAndFlashUntilDeclined() throws Exception {
        // The flash feature, the camera permission and the LED setting are all turned on, so the
        // ringing call can reach the flash.
        addFeature(PackageManager.FEATURE_CAMERA_FLASH);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        AppPreferences.setLEDFlash(true);
        ShowAnimationDb.get().addDefalutAnimatonInfo(theme(2, "android.resource://com.talbetro.callerscreen/raw/star"));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        // Waits up to ten seconds, running the looper meanwhile, for an activity start rather than
        // expecting it at once.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), shown.getComponent().getClassName());
        final CallActivity call = start(CallActivity.class, shown);
        // The number is shown at once, while the name appears only after the lookup finds Anna for
        // 5550101.
        assertEquals("5550101", ((TextView) call.findViewById(R.id.call_phone)).getText().toString());
        waitUntil(() -> ((TextView) call.findViewById(R.id.call_name)).getText().toString().equals("Anna"));
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_image).getVisibility());

        // Reads LedLightManager's private camera by reflection; the flash mode read now must
        // differ from the one 300 ms later, which shows the flash is toggling.
        Camera camera = (Camera) getField(LedLightManager.get(), "camera");
        String flash = camera.getParameters().getFlashMode();
        idleFor(300);
        assertFalse(flash.equals(camera.getParameters().getFlashMode()));

        // Declining must finish the screen and release the camera, leaving the field null.
        call.findViewById(R.id.end_call_click).performClick();
        assertTrue(call.isFinishing());
        assertNull(getField(LedLightManager.get(), "camera"));
    }

    @Test
    public void contactThemeShowsAsOverlayAndClosesWhenAnswered() throws Exception {
        // With overlay permission granted and Anna given her own type 3 theme, the ringing call
        // must show a dialog over other apps instead of starting an activity.
        ShadowSettings.setCanDrawOverlays(true);
        ShowAnimationDb.get().addDefalutAnimatonInfo(theme(2, "android.resource://com.talbetro.callerscreen/raw/star"));
        PersonaliseContact anna = new PersonaliseContact();
        anna.setId(1);
        anna.setNumber("5550101");
        anna.setType(3);
        anna.setPath("android.resource://com.talbetro.callerscreen/raw/flower");
        ResourceDb.get().addSelectContact(Collections.singletonList(anna));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.call_video).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.call_image).getVisibility());
        assertEquals("5550101", ((TextView) dialog.findViewById(R.id.call_phone)).getText().toString());

        // Going off-hook, as an answered call does, must dismiss the overlay.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550101");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void acceptClosesTheCallScreen() {
        // Starts the call screen directly with its data and phone extras, with no broadcast.
        CallActivity call = start(CallActivity.class, new Intent(app(), CallActivity.class)
                .putExtra("data", theme(1, "marquee")).putExtra("phone", "5550101"));
        call.findViewById(R.id.accept_call_click).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void unansweredCallOpensMissedCallScreenAndTheWeeklyReminder() throws Exception {
        // The stored reminder time goes eight days back, so the weekly reminder is due; after the
        // missed call the test expects a notification on the app's channel and the stored time
        // reset to -1.
        AppPreferences.setLastDays(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550199");
        // Ringing followed by idle, with no off-hook in between, is the sequence that counts as
        // missed.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent missed = shadowOf(app()).getNextStartedActivity();
        assertEquals(MissedCallActivity.class.getName(), missed.getComponent().getClassName());
        assertEquals("5550199", missed.getStringExtra("phone"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("com.talbetro.callerscreen_notfication_N", shadowOf(notifications).getAllNotifications().get(0).getChannelId());
        assertEquals(-1L, AppPreferences.getLastDays());

        MissedCallActivity screen = start(MissedCallActivity.class, missed);
        assertEquals("5550199", ((TextView) screen.findViewById(R.id.misscall_phone)).getText().toString());
        // Each button is checked on a fresh screen, because call and close finish the one they are
        // pressed on.
        screen.findViewById(R.id.misscall_call).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550199", call.getDataString());
        assertTrue(screen.isFinishing());

        screen = start(MissedCallActivity.class, missed);
        screen.findViewById(R.id.misscall_message).performClick();
        assertEquals("smsto:5550199", shadowOf(screen).getNextStartedActivity().getDataString());

        screen = start(MissedCallActivity.class, missed);
        screen.findViewById(R.id.misscall_more).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Phone "-1" stands for an unknown caller: the message button shows a toast and starts
        // nothing.
        screen = start(MissedCallActivity.class, new Intent(missed).putExtra("phone", "-1"));
        screen.findViewById(R.id.misscall_message).performClick();
        assertEquals("Unknown number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen = start(MissedCallActivity.class, missed);
        screen.findViewById(R.id.misscall_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missedCallScreenStaysOffWhenTheSettingIsOff() {
        // With the missed-call setting off, the same ringing-then-idle sequence must start no
        // activity.
        AppPreferences.setOpenMissCall(false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550199");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void callWatchStartsWithTheAppAndIsRestarted() {
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A job with this id is already pending and MyService is the first started service, both
        // before the test does anything itself.
        assertEquals(10021452, jobs.getAllPendingJobs().get(0).getId());
        Intent first = shadowOf(app()).getNextStartedService();
        assertEquals(MyService.class.getName(), first.getComponent().getClassName());

        // After every job is cancelled, a screen-off broadcast must schedule the job again,
        // leaving exactly one pending.
        jobs.cancelAll();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(0);
        assertEquals(1, jobs.getAllPendingJobs().size());

        // Creating ScheduleService must start MyService; a created MyService runs in the
        // foreground and starts itself again when it is destroyed.
        Robolectric.buildService(ScheduleService.class).create();
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        MyService watch = Robolectric.buildService(MyService.class).create().get();
        assertNotNull(shadowOf(watch).getLastForegroundNotification());
        watch.onDestroy();
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
