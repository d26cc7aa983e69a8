/*
 * Runs in the background to register two broadcast receivers: one for outgoing-call and
 * phone-state broadcasts, and one for screen-off. On API 26 and later it also creates a
 * notification channel and moves itself to the foreground with an empty notification. Each start
 * command checks whether ScheduleService is running and starts it if it is not. When destroyed,
 * the service requests its own restart and then unregisters both receivers. ScheduleService in
 * turn starts this service whenever it finds it stopped, so the two services keep starting each
 * other.
 */
package com.talbetro.callerscreen.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.talbetro.callerscreen.receiver.PhoneStateReceiver;
import com.talbetro.callerscreen.receiver.ScreenReceiver;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.Utils;

/**
 * @Description:来电监听服务
 */

public class MyService extends Service {

    private static final long WAKE_INTERVAL = 15000;//15秒

    /**
     * Holds the exact instance registered in onCreate so onDestroy can unregister it; it stays
     * null if onCreate never reached registration.
     */
    private ScreenReceiver screenReceiver;

    private PhoneStateReceiver phoneStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        if (LogE.isLog) {
            LogE.e("wbb", "MyService");
        }

        // SDK_INT above N_MR1 means API 26 or later. There a service started through
        // startForegroundService must call startForeground soon after, and notifications need a
        // channel. If the manager is null, the service is not moved to the foreground.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if(mNotificationManager!=null){
                NotificationChannel notificationChannel = new NotificationChannel(
                        "com.talbetro.callerscreen_notfication_N", "CHANNEL_NAME",
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                mNotificationManager.createNotificationChannel(notificationChannel);
                Notification notification = new NotificationCompat.Builder(this,"com.talbetro.callerscreen_notfication_N")
                        .build();
                // startForeground rejects an id of 0, so a fixed non-zero id is used; this
                // notification is removed again in onDestroy.
                startForeground(1,notification);
            }
        }


        /**
         * 来电 去电 通话状态监听
         * */
        IntentFilter interFilter = new IntentFilter();
        // Both call actions go to one PhoneStateReceiver instance. Because it is registered at
        // runtime, it only hears these broadcasts while this service is alive.
        interFilter.setPriority(1000);//优先级
        interFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        interFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneStateReceiver = new PhoneStateReceiver();
        registerReceiver(phoneStateReceiver,interFilter);

        /**
         * 屏幕状态监听
         * */
        IntentFilter screenFilter = new IntentFilter();
        // Only screen-off is listened for; screen-on broadcasts never reach ScreenReceiver through
        // this filter.
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.setPriority(1000);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, screenFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //安全检测，防止service被杀
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            // The check is by fully qualified class-name string, so the string must match
            // ScheduleService's real name. A mismatch would make the check fail and start
            // ScheduleService on every command.
            boolean isJobServer = Utils.isServiceWork(this, "com.talbetro.callerscreen.service.ScheduleService");
            if (!isJobServer) {
                // Both branches make the same startService call; ScheduleService is a JobService,
                // and the API 21+ guard above covers its class.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    startService(new Intent(getApplicationContext(), ScheduleService.class));
                } else {
                    startService(new Intent(getApplicationContext(), ScheduleService.class));
                }

            }
        }

        // The default Service result, START_STICKY for apps targeting API 5 or later, asks the
        // system to recreate the service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    @Override
    public void onDestroy() {
        // The foreground notification is dropped, then a restart is requested. On API 26+ this
        // uses startForegroundService, so the new instance must reach startForeground in its
        // onCreate. The new instance registers its own receivers.
        super.onDestroy();
        //安全检测，防止service被杀，一般service被杀了
        stopForeground(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            startForegroundService(new Intent(getApplicationContext(), MyService.class));
        } else {
            startService(new Intent(getApplicationContext(), MyService.class));
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps that from crashing the destroy path.
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
            if (phoneStateReceiver != null) {
                unregisterReceiver(phoneStateReceiver);
            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

}
