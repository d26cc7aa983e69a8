package com.talbetro.callerscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talbetro.callerscreen.service.ScheduleService;

/**
 * Re-arms the scheduled job that keeps MyService running each time the screen goes off.
 */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            ScheduleService.startJobSheduler(context);
        }
    }
}
