/*
 * Posts a reminder notification once at least seven days have passed since a stored launch time,
 * and tapping it opens the main screen. After posting, it logs an analytics event and stores -1 as
 * the time. The first check rejects -1, so the reminder is not shown again until a new time is
 * stored.
 */
package com.talbetro.callerscreen.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.activity.MainActivity;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

public class NotificationUtils {

    public static void showSevenDaysNotification(Context context) {

        long lastAppLaunchedTime = AppPreferences.getLastDays();

        // A negative stored time blocks the reminder; the threshold is 7 × 86,400,000 =
        // 604,800,000 ms.
        if(lastAppLaunchedTime >= 0 && System.currentTimeMillis()-lastAppLaunchedTime >= 7*AlarmManager.INTERVAL_DAY){
            final String channelId = "CallerScreen";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId);


            Intent notificationIntent = new Intent(context, MainActivity.class);

            // The extra marks the intent with the value "Seven"; FLAG_UPDATE_CURRENT refreshes the
            // extras on an existing pending intent with request code 0.
            notificationIntent.putExtra("push","Seven");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.not_icon_96)
                    .setContentTitle(context.getString(R.string.Color_your_Phone))
                    .setContentText(context.getString(R.string.Makeyour_own_Caller_screen_unique));

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From API 26 a notification must name a channel, so a channel is created with the id
            // ending in _N and the display name CallerScreen, and that id is set on the builder;
            // creating it again on later calls is allowed.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

                NotificationChannel notificationChannel = new NotificationChannel("com.talbetro.callerscreen_notfication_N",
                        channelId,NotificationManager.IMPORTANCE_DEFAULT);

                if(notificationManager!=null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                    builder.setChannelId("com.talbetro.callerscreen_notfication_N");
                }
            }
            if(notificationManager!=null) {
                // The fixed id 100102 makes a repeat post replace the earlier notification.
                notificationManager.notify(100102, builder.build());
                MobclickAgent.onEvent(FlashApplication.getInstance(),"SevenPushCount");
                FlurryAgent.logEvent("SevenPushCount");
                AppPreferences.setLastDays(-1L);
            }
        }
    }

}
