/*
 * Stores the referrer string carried by a received broadcast as the app's channel in
 * AppPreferences.
 */
package com.talbetro.callerscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talbetro.callerscreen.utils.AppPreferences;
import com.talbetro.callerscreen.utils.LogE;

public class ChannelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                String channel = intent.getStringExtra("referrer");//可能为空的
                // A missing or empty value leaves any previously stored channel untouched. Any
                // exception is printed and swallowed.
                if (channel != null&& !"".equals(channel)) {
                    if (LogE.isLog)
                        LogE.e("channel", channel);
                    AppPreferences.SetChannel(context, channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
