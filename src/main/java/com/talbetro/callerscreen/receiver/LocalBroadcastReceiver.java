/*
 * Forwards each received Intent, unchanged, to a single settable listener.
 */
package com.talbetro.callerscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalBroadcastReceiver extends BroadcastReceiver {
    public interface onCallListener{
        void OnBroadcastReceived(Intent intent);
    }
    onCallListener listener;

    public LocalBroadcastReceiver(onCallListener listener) {
        this.listener = listener;
    }

    /**
     * With this constructor, broadcasts are dropped until setListener supplies a listener;
     * setListener replaces any earlier one.
     */
    public LocalBroadcastReceiver() {
    }
    public void setListener(onCallListener listener){
        this.listener=listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(listener!=null){
            listener.OnBroadcastReceived(intent);
        }
    }
}
