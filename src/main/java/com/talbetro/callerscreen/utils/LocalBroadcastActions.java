/*
 * Holds the action strings for the local broadcasts sent when a call ends or data is updated.
 */
package com.talbetro.callerscreen.utils;

public class LocalBroadcastActions {

    public static String END_CALL_BROADCAST = "com.talbetro.callerscreen.END_CALL_ACTION";
    public static String DATA_UPDATE_BROADCAST = "com.talbetro.callerscreen.DATA_UPDATE_ACTION";
}
