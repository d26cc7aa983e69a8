/*
 * Keeps each app setting in its own SharedPreferences file opened with MODE_MULTI_PROCESS, through
 * a static getter and setter pair that must name the same file and key. Most pairs reach storage
 * through the FlashApplication instance, while the channel, language and ad-time pairs take a
 * Context from the caller. Every setter writes with apply(), so the new value is visible to
 * readers in the same process at once and reaches disk later. Each getter supplies its own default
 * for a missing key, such as true for the call screen, false for LED flash and 0 for counters and
 * times.
 */
package com.talbetro.callerscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talbetro.callerscreen.FlashApplication;

public class AppPreferences {
    /**
     * These two constants name preferences files, not keys; the keys inside those files are
     * "new_call_end_failed" and "use_new_call_end".
     */
    private static final String USENEWCALLENDFAILED = "usenewcallendfailed";
    private static final String USENEWCALLEND = "usenewcallend";

    /**
     * Names the file only; the value inside it is stored under the key "channel_tip".
     */
    private static final String CHANNEL = "channel";

    //SharedPreferences存储最后一版本号
    public static String getLastVersion() {
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("SaveLastVersion", Context.MODE_MULTI_PROCESS);
        // Returns null until setNewVersion has stored a value, so callers must handle null.
        return mPref.getString("SaveLastVersion", null);
    }

    public static void setNewVersion(String newVersion) {
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("SaveLastVersion", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("SaveLastVersion", newVersion);
        editor.apply();
    }

    //SharedPreferences存储用户是否开启CallScreen
    public static boolean isOpenCallScreen() {
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("isOpenCallScreen",Context.MODE_MULTI_PROCESS);
        // Defaults to true, so the call screen counts as on until setCallScreen(false) is stored.
        return mPref.getBoolean("isOpenCallScreen",true);
    }

    public static void setCallScreen(boolean openCallerScreen) {
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("isOpenCallScreen",Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("isOpenCallScreen",openCallerScreen);
        editor.apply();
    }

    //SharedPreferences存储用户关闭CallScreen的次数
    public static int closeCallScreenCount(){
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("closeCallScreenCount",Context.MODE_MULTI_PROCESS);
        // Nothing here increments the count, so a caller reads it and writes back the new total
        // through setCloseCallScreen, e.g. a stored 2 is read and 3 is written.
        return mPref.getInt("closeCallScreenCount",0);
    }
    public static void setCloseCallScreen(int closecallscreencout){
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("closeCallScreenCount",Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt("closeCallScreenCount",closecallscreencout);
        editor.apply();
    }

    //SharedPreferences存储用户关闭Led Flash的次数
    public static int closeLEDFlashCount(){
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("closeLEDFlashCount",Context.MODE_MULTI_PROCESS);
        // Starts at 0 and is raised the same way, by reading it and passing the new total to
        // setCloseLEDFlashCount.
        return mPref.getInt("closeLEDFlashCount",0);
    }
    public static void setCloseLEDFlashCount(int closeledflashcout){
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("closeLEDFlashCount",Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt("closeLEDFlashCount",closeledflashcout);
        editor.apply();
    }

    //SharedPreferences存储用户是否开启Led Flash
    public static boolean isOpenLEDFlash() {
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("isOpenLEDFlash",Context.MODE_MULTI_PROCESS);
        // Defaults to false, so the LED flash stays off until setLEDFlash(true) is stored.
        return mPref.getBoolean("isOpenLEDFlash",false);
    }

    public static void setLEDFlash(boolean isOpenLEDFlash) {
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("isOpenLEDFlash",Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("isOpenLEDFlash",isOpenLEDFlash);
        editor.apply();
    }

    //SharePreferences存储app上次更新的时间戳
    public static long getLastUpdateTime() {
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("APPUPDATETIME",Context.MODE_MULTI_PROCESS);
        // Returns 0 when no update time has been recorded.
        return mPref.getLong("APPUPDATETIME",0);
    }
    public static void setUpdateTime() {
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("APPUPDATETIME",Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mPref.edit();
        // Stores wall-clock milliseconds at the moment of the call, so elapsed time is
        // currentTimeMillis minus getLastUpdateTime; with the default of 0 that difference spans
        // the whole epoch, so any "long enough since" check passes before the first call.
        editor.putLong("APPUPDATETIME",System.currentTimeMillis());
        editor.apply();
    }

    /**
     * The update server's ping URL; a run or a test may point it at another server.
     */
    public static String getUpdateServer() {
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("UpdateServer", Context.MODE_MULTI_PROCESS);
        // This class never writes the "UpdateServer" key, so the built-in default is returned
        // unless another writer stores a different server.
        return mPref.getString("UpdateServer", "https://updates.example/gonglue_xilie/ping.php");
    }

    public static String GetChannel(Context context) {
        SharedPreferences tp = context.getSharedPreferences(CHANNEL, Context.MODE_MULTI_PROCESS);
        // Returns an empty string rather than null when no channel has been saved.
        return tp.getString("channel_tip", "");
    }

    public static void SetChannel(Context context, String channel) {
        SharedPreferences tp = context.getSharedPreferences(CHANNEL, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = tp.edit(); //获取编辑器
        editor.putString("channel_tip",channel);
        editor.apply();
    }

    /*
    存储用户选取的语言，未选取时使用系统语言
     */
    public static String getSwitchLanguage(Context context){
        SharedPreferences tp = context.getSharedPreferences("SWITCHL", Context.MODE_MULTI_PROCESS);
        // The default is evaluated on every read, so until setSwitchLanguage stores a value the
        // result follows whatever Utils.whatLanguage returns at that moment; once a value is
        // stored, it wins.
        return tp.getString("switchl", Utils.whatLanguage());
    }

    public static void setSwitchLanguage(Context context, String l) {
        SharedPreferences tp = context.getSharedPreferences("SWITCHL", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = tp.edit(); //获取编辑器
        editor.putString("switchl", l);
        editor.apply();
    }

    /*
    存储LastDays的值
     */
    public static long getLastDays() {
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("LastDays",Context.MODE_MULTI_PROCESS);
        // Returns 0 when unset; the long comes back exactly as setLastDays stored it.
        return mPref.getLong("LastDays",0);
    }
    public static void setLastDays(long days) {
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("LastDays",Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong("LastDays",days);
        editor.apply();
    }

    /*
    存储是否开启未接来电提醒
     */
    public static boolean isOpenMissCall(){
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("OpenMissCall",Context.MODE_MULTI_PROCESS);
        // Defaults to true, so missed-call reminders count as on until setOpenMissCall(false) is
        // stored.
        return mPref.getBoolean("OpenMissCall",true);
    }

    public static void setOpenMissCall(boolean openMissCall) {
        SharedPreferences mPref = FlashApplication.getInstance().getSharedPreferences("OpenMissCall",Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("OpenMissCall",openMissCall);
        editor.apply();
    }

    public static Boolean getUseNewCallEnd() {
        SharedPreferences sharedPreferences = FlashApplication.getInstance().getSharedPreferences(USENEWCALLEND, Context.MODE_MULTI_PROCESS);
        // The primitive from getBoolean is boxed, so this never returns null and gives false when
        // unset.
        return sharedPreferences.getBoolean("use_new_call_end", false);
    }

    public static void setUseNewCallEnd(Boolean useNewCallEnd) {
        SharedPreferences sharedPreferences = FlashApplication.getInstance().getSharedPreferences(USENEWCALLEND, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // putBoolean takes a primitive, so a null argument is unboxed here and throws
        // NullPointerException.
        edit.putBoolean("use_new_call_end", useNewCallEnd);
        edit.apply();
    }

    public static Boolean getNewCallEndFailed() {
        SharedPreferences sharedPreferences = FlashApplication.getInstance().getSharedPreferences(USENEWCALLENDFAILED, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getBoolean("new_call_end_failed", false);
    }

    public static void setNewCallEndFailed(Boolean newCallEndFailed) {
        SharedPreferences sharedPreferences = FlashApplication.getInstance().getSharedPreferences(USENEWCALLENDFAILED, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // putBoolean takes a primitive, so a null argument is unboxed here and throws
        // NullPointerException.
        edit.putBoolean("new_call_end_failed", newCallEndFailed);
        edit.apply();
    }

    public static long getADTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ADTime", Context.MODE_MULTI_PROCESS);
        // Returns 0 when no ad time has been saved.
        return sharedPreferences.getLong("ADTime", 0L);
    }

    public static void setADTime(Context context, long ads) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ADTime", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("ADTime", ads);
        edit.apply();
    }
}
