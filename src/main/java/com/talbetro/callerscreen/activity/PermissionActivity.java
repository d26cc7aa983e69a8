/*
 * Presents a full-screen permission guide whose single button either moves on to MainActivity or
 * asks for phone and contacts permissions. When the button finds the permissions missing, it
 * starts a timer task that rechecks them every second on a background thread. As soon as the check
 * passes, the task hands goMain to the main thread through a Handler. goMain opens MainActivity
 * marked as a first-time user, stores the current version name, and finishes this screen.
 * Analytics events record when the guide is shown and clicked, split at API 23. On destroy,
 * further events record which permissions are still missing, and the timer task is cancelled.
 */
package com.talbetro.callerscreen.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.utils.AppPreferences;
import com.talbetro.callerscreen.utils.PermissionUtil;
import com.talbetro.callerscreen.utils.TypeFaceUtil;
import com.talbetro.callerscreen.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class PermissionActivity extends BaseActivity {
    /**
     * At most one polling task is live from this field: a new tap cancels the old task before
     * scheduling another, and onDestroy cancels it as well.
     */
    private TimerTask timerTask;


    @Override
    protected final void initView() {
        // Hides the status bar; set before setContentView so the layout is measured full-screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_permission);
        TextView permissionPhoneTitle = (TextView) findViewById(R.id.permission_phone_title);
        TextView permissionPhoneMassage = (TextView) findViewById(R.id.permission_phone_massage);
        TextView permissionContactsTitle = (TextView) findViewById(R.id.permission_contacts_title);
        TextView permissionContactsMassage = (TextView) findViewById(R.id.permission_contacts_massage);
        TextView permissionNaTitle = (TextView) findViewById(R.id.permission_na_title);
        TextView permissionNaMassage = (TextView) findViewById(R.id.permission_na_massage);
        FrameLayout settingFL = (FrameLayout) findViewById(R.id.permission_setting);
        TextView permissionSettingText = (TextView) findViewById(R.id.permission_setting_text);

        Typeface fontRobotoRegular = TypeFaceUtil.getRobotoRegular();
        permissionPhoneTitle.setTypeface(fontRobotoRegular);
        permissionPhoneMassage.setTypeface(fontRobotoRegular);
        permissionContactsTitle.setTypeface(fontRobotoRegular);
        permissionContactsMassage.setTypeface(fontRobotoRegular);
        permissionNaTitle.setTypeface(fontRobotoRegular);
        permissionNaMassage.setTypeface(fontRobotoRegular);
        permissionSettingText.setTypeface(fontRobotoRegular);

        settingFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // If PermissionUtil already reports everything granted, the request is skipped and
                // the user moves on at once.
                if (PermissionUtil.checkSelfPermission(PermissionActivity.this)) {
                    goMain();
                } else {
                    PermissionUtil.requestPhoneAndContactsPermission(PermissionActivity.this);
                    satrtTimerTask();


                }
                // The event name depends on whether the device is on API 23 (M) or later, where
                // permissions are granted at runtime.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MobclickAgent.onEvent(PermissionActivity.this, "permission_guide_setting_click_6");
                } else {
                    MobclickAgent.onEvent(PermissionActivity.this, "permission_guide_setting_click_5_6");
                }

            }
        });
    }

    /**
     * Called both from the button and from the polling task; finish() removes the guide from the
     * back stack so Back in MainActivity does not return here.
     */
    final void goMain() {
        Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
        intent.putExtra("isUserFirst", true);
        startActivity(intent);
        AppPreferences.setNewVersion(Utils.getVersionName(PermissionActivity.this));
        MobclickAgent.onEvent(PermissionActivity.this, "permission_open_all");

        finish();
    }

    /**
     * Checks each second whether everything is granted now and, once it is, goes on to
     * MainActivity on the main thread.
     */
    final void satrtTimerTask() {
        // A repeated tap would otherwise leave the earlier task running beside the new one, and
        // both could post goMain.
        if (timerTask != null) {
            timerTask.cancel();
        }
        // Built on the calling thread, which is the UI thread from onClick, so posted work runs
        // there and not on the Timer's thread.
        final Handler handler = new Handler();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (PermissionUtil.checkSelfPermission(PermissionActivity.this)) {
                    // Stops later runs right away, so one task posts goMain at most once.
                    cancel();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the post if the activity is already finishing, for example
                            // after the button path already called goMain.
                            if (!isFinishing()) {
                                goMain();
                            }
                        }
                    });
                }
            }
        };
        // Timer(true) uses a daemon thread; the first check runs 1000 ms after scheduling, then
        // every 1000 ms.
        new Timer(true).schedule(timerTask, 1000, 1000);
    }

    @Override
    protected final void initData() {
        super.initData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MobclickAgent.onEvent(this, "permission_guide_show_above_6");
        } else {
            MobclickAgent.onEvent(this, "permission_guide_show_5_6");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each missing permission is logged separately; notification-listener access is checked
        // only on API 21 (Lollipop) or later.
        if (!PermissionUtil.checkSelfPermissionContacts(this)) {
            MobclickAgent.onEvent(PermissionActivity.this, "permission_not_open_contacts");
        }
        if (!PermissionUtil.checkSelfPermissionPhone(this)) {
            MobclickAgent.onEvent(PermissionActivity.this, "permission_not_open_phone");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!PermissionUtil.notificationListenerEnable()) {
                MobclickAgent.onEvent(PermissionActivity.this, "permission_not_open_notification_access");
            }
        }

        // Stops background checks once the screen is gone and drops the reference to the task.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
}
