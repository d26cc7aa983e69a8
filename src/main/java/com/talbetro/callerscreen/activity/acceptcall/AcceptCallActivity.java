/*
 * Answers a ringing call by broadcasting a headset-hook key press, down then up, and finishes at
 * once without a screen of its own.
 */
package com.talbetro.callerscreen.activity.acceptcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Answers the ringing call below API 21 with a headset-hook press, then closes.
 */
public class AcceptCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both events are sent, down before up, so the pair reads as one press of the hook.
        sendHeadsetHook(KeyEvent.ACTION_DOWN);
        sendHeadsetHook(KeyEvent.ACTION_UP);
        finish();
    }

    private void sendHeadsetHook(int action) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
        // Only receivers that hold CALL_PRIVILEGED get this broadcast.
        sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
    }
}
