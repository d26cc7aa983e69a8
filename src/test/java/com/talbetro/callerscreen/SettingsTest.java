/*
 * Tests the settings screen and the home drawer. It covers switches backed by AppPreferences,
 * links opened as view or mail intents, and a language change that restarts settings right-to-left
 * and recreates the home screen. settle advances the drawer's slide by hand, frame by frame.
 */
package com.talbetro.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.talbetro.callerscreen.activity.MainActivity;
import com.talbetro.callerscreen.activity.SettingActivity;
import com.talbetro.callerscreen.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J10 settings, J11 drawer switches and links.
 */
public class SettingsTest extends AppTest {

    @Test
    public void settingsToggleUnansweredCallAndSwitchLanguage() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        // The drawer's language row opens SettingActivity.
        main.findViewById(R.id.drawer_left_language_click).performClick();
        SettingActivity settings = (SettingActivity) next(main);

        SwitchCompat unanswered = settings.findViewById(R.id.setting_unanswer_switch);
        // The unanswered-call switch starts on; tapping its row turns off both the switch and the
        // stored preference.
        assertTrue(unanswered.isChecked());
        settings.findViewById(R.id.setting_unanswer_click).performClick();
        assertFalse(unanswered.isChecked());
        assertFalse(AppPreferences.isOpenMissCall());

        settings.findViewById(R.id.setting_privacy_click).performClick();
        // The privacy row starts an activity whose data is the policy address.
        assertEquals("https://policies.example/privacy-policy/", shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.setting_language_click).performClick();
        // Item 1 of the language list is stored as "ar". The settings screen then finishes and
        // starts itself again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("ar", AppPreferences.getSwitchLanguage(app()));
        assertTrue(settings.isFinishing());
        SettingActivity arabic = (SettingActivity) next(settings);
        // The restarted screen lays out right-to-left, turns its back arrow by 180 degrees and
        // shows its title in the chosen language.
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        assertEquals(180f, arabic.findViewById(R.id.setting_black).getRotation(), 0f);
        assertEquals("الإعدادات", ((TextView) arabic.findViewById(R.id.setting_title)).getText().toString());
        // After idling, FlashApplication's home activity is no longer the original, so the home
        // screen was recreated for the new language.
        idleFor(0);
        assertNotSame(main, FlashApplication.getInstance().getListActivity());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void unansweredCallRowIsOnlyForTheUsa() {
        // Under the fr-rFR qualifiers the unanswered-call row is hidden.
        SettingActivity settings = start(SettingActivity.class, new Intent(app(), SettingActivity.class));
        assertEquals(View.GONE, settings.findViewById(R.id.setting_unanswer_click).getVisibility());
    }

    /**
     * Lets the drawer's slide run to its end, frame by frame.
     */
    private static void settle(DrawerLayout drawer) {
        // Forty frames of 25 ms give one second of clock time; computeScroll steps the drawer's
        // slide on each frame.
        for (int frame = 0; frame < 40; frame++) {
            idleFor(25);
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensClosesAndTogglesCallScreen() {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The same button opens the drawer and, tapped again, closes it.
        main.findViewById(R.id.mian_left).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.mian_left).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        Switch callScreen = main.findViewById(R.id.drawer_left_callshow_switch);
        assertTrue(callScreen.isChecked());
        // Each tap flips both the call-screen switch and the stored preference.
        main.findViewById(R.id.drawer_left_callshow_click).performClick();
        assertFalse(callScreen.isChecked());
        assertFalse(AppPreferences.isOpenCallScreen());
        main.findViewById(R.id.drawer_left_callshow_click).performClick();
        assertTrue(AppPreferences.isOpenCallScreen());

        // The rate link is started through the application, so it is read from the application's
        // queue rather than the activity's.
        main.findViewById(R.id.drawer_left_rate_us_click).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.talbetro.callerscreen",
                shadowOf(app()).getNextStartedActivity().getDataString());
        main.findViewById(R.id.drawer_left_feedback_click).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        // Feedback opens an ACTION_SENDTO mail intent.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
    }

    @Test
    public void ledFlashSwitchAsksForTheCameraAndUnticksOnDenial() {
        // Declares a camera flash so the flash row is shown at all.
        addFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH);
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        Switch flash = main.findViewById(R.id.drawer_left_flash_switch);
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_left_flash_click).getVisibility());
        shadowOf(main).clearNextStartedActivities();

        // The switch ticks at once on tapping. Denying the camera request unticks it and leaves
        // the preference off.
        main.findViewById(R.id.drawer_left_flash_click).performClick();
        assertTrue(flash.isChecked());
        answerPermissionRequest(main, false);
        assertFalse(flash.isChecked());
        assertFalse(AppPreferences.isOpenLEDFlash());

        main.findViewById(R.id.drawer_left_flash_click).performClick();
        // With the camera granted the switch stays ticked and the preference is on.
        answerPermissionRequest(main, true);
        assertTrue(flash.isChecked());
        assertTrue(AppPreferences.isOpenLEDFlash());
        // Turning it off asks for nothing; the switch and the preference both go off.
        main.findViewById(R.id.drawer_left_flash_click).performClick();
        assertFalse(flash.isChecked());
        assertFalse(AppPreferences.isOpenLEDFlash());
    }
}
