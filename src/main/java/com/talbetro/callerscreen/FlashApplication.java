package com.talbetro.callerscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.talbetro.callerscreen.service.MyService;
import com.talbetro.callerscreen.service.ScheduleService;
import com.talbetro.callerscreen.utils.LogE;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.umeng.commonsdk.UMConfigure;

import org.xutils.x;

/**
 * The application: sets up the database, logging, analytics and ads, and starts watching calls.
 */
public class FlashApplication extends Application {
    // Placeholder keys, as in AdIdUtil.
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    private static FlashApplication instance;
    private Activity listActivity;

    public static FlashApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // xUtils must be set up before ResourceDb opens the database.
        x.Ext.init(this);
        LogE.init(this);
        UMConfigure.init(this, UMENG_APP_KEY, "default", UMConfigure.DEVICE_TYPE_PHONE, null);
        new FlurryAgent.Builder().build(this, FLURRY_API_KEY);
        MobileAds.initialize(this);

        // MyService and ScheduleService restart each other so that calls stay watched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            startForegroundService(new Intent(this, MyService.class));
        } else {
            startService(new Intent(this, MyService.class));
        }
        ScheduleService.startJobSheduler(this);
    }

    /**
     * Keeps the home screen, which the home-list loader fills and refreshActivity recreates.
     */
    public void setListActivity(Activity activity) {
        listActivity = activity;
    }

    public Activity getListActivity() {
        return listActivity;
    }

    /**
     * Recreates the home screen, so that it shows the language just chosen.
     */
    public void refreshActivity() {
        if (listActivity != null && !listActivity.isFinishing()) {
            listActivity.recreate();
        }
    }
}
