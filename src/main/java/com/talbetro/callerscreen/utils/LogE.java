/*
 * Wraps Android error logging, with a debug flag and a helper that splits long messages into
 * pieces.
 */
package com.talbetro.callerscreen.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class LogE {
    /**
     * Stays true until init() sets it from the app's debuggable flag; callers check it before
     * logging.
     */
    public static boolean isLog = true;
    public static void init(Context context) {

        isLog = isApkDebugable(context);
    }

    public static boolean isApkDebugable(Context context) {
        boolean isdb = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Any failure reading the app info leaves the result false.
            isdb = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isdb;
    }

    public static void logE(String tag, String message) {
        // Messages of up to 2048 characters log as one entry; longer text is cut into
        // 2048-character pieces, so 5000 characters log as 2048, 2048 and 904.
        if (message.length() < 2048 || message.length() == 2048) {
            Log.e(tag, message);
        } else {

            while (message.length() > 2048) {
                String logContent = message.substring(0, 2048);
                message = message.substring(2048);

                Log.e(tag, logContent);
            }
            Log.e(tag, message);
        }
    }

    public static void e(String tag,String message){
 		Log.e(tag,message);
 	}

}
