/*
 * Answers a ringing call and ends the current call, choosing the mechanism by Android API level.
 * Answering on API 21 and above sends a simulated headset-button press to the telecom media
 * session, while older versions start AcceptCallActivity. Ending a call goes to one of two Utils
 * methods, depending on the API level and whether notification listener access is enabled.
 */
package com.talbetro.callerscreen.utils;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.view.KeyEvent;

import com.talbetro.callerscreen.activity.acceptcall.AcceptCallActivity;
import com.talbetro.callerscreen.service.NLService;

public class CallUtils {

    public static void acceptRingingCall(Context context) {

        // KITKAT_WATCH is API 20, so API 21 and above take the media-session path; API 20 and
        // below start AcceptCallActivity in a fresh task that stays out of the recents list.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            sendHeadsetHookLollipop(context);
        } else {
            Intent intent = new Intent(context, AcceptCallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Synchronized on the CallUtils class, so two end-call requests never run at the same time.
     */
    public static synchronized void endCall(Context context) {

        int currentapiVersion = Build.VERSION.SDK_INT;
        // On API 24 and above, Utils.endCallNot is used only when notification listener access is
        // enabled; every other case, including all versions below 24, uses Utils.endCall.
        if (currentapiVersion >= 24) {
            boolean notificationListenerEnable = PermissionUtil.notificationListenerEnable();
            if (notificationListenerEnable) {
                Utils.endCallNot(context);
            } else {
                Utils.endCall(context);
            }
        } else {
            Utils.endCall(context);
        }
    }

    // Simulates a headset button press on the telecom media session to answer the call
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void sendHeadsetHookLollipop(Context context) {

        MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (mediaSessionManager != null ){
            try {
                // getActiveSessions needs the NLService component to have notification listener
                // access; without it, the SecurityException it throws is caught below and nothing
                // is sent.
                for (MediaController mediaController : mediaSessionManager.getActiveSessions(new ComponentName(context, NLService.class))) {
                    // Only the telecom system package's session receives the key events; a DOWN
                    // followed by an UP makes one press, and break stops after the first match, so
                    // if no session matches, nothing happens.
                    if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                        mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
