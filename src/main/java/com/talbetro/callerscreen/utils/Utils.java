/*
 * Collects static helpers used across the app: opening the Play Store or a browser, placing and
 * hanging up phone calls, reading package, device and network information, deriving sort letters
 * for contact names, switching the UI language, and mapping animation template names to labels and
 * icons. Shared state lives outside this class. AppPreferences holds the chosen language and the
 * flags for media-button call ending, and FlashApplication.getInstance() supplies a Context to
 * methods that take none. Several helpers that start activities or query system services catch
 * their own exceptions and return a fallback value or print the stack trace instead of throwing.
 * There are two ways to hang up: endCallNot sends a long headset-hook press to the telecom media
 * session on API 24+, and endCall calls the hidden telephony interface by reflection.
 */
package com.talbetro.callerscreen.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.service.NLService;
import com.android.internal.telephony.ITelephony;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    public static void showMarket(Context c, String packageName) {
        try {
            // getLaunchIntentForPackage returns null when the store app is not installed;
            // setComponent on the next line then throws NullPointerException, which sends control
            // to the web fallback.
            Intent intent = c.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            ComponentName cn = new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
            intent.setComponent(cn);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            // FLAG_ACTIVITY_NEW_TASK lets c be a non-Activity context, such as the application or
            // a service, without startActivity throwing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(it);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void setStatusBarColor(@NonNull Activity activity, int color) {
        try {
            // Window.setStatusBarColor exists only from API 21, so older devices keep their
            // default bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the window to paint
            // the colour at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取包名字符串
     *
     * @return 返回值(String)String
     */
    public static String getPackageNameString(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns null, not an empty string, when the package lookup fails, so callers must handle
     * null.
     */
    public static String getVersionName(Context context) {
        String pkName = context.getPackageName();
        String versionName = null;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The installed versionCode, or 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Uses the application instance rather than a parameter, so FlashApplication must already
     * exist. It returns true as soon as any system feature named FEATURE_CAMERA_FLASH is found,
     * and false if none is.
     */
    public static boolean isSupportLED() {
        PackageManager pm = FlashApplication.getInstance().getPackageManager();
        boolean flag = false;
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        for (FeatureInfo f : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Reads R.array.marquee as resource ids in array order. An entry that is not a resource
     * reference becomes -1. recycle() returns the TypedArray to the system, so ar must not be used
     * after it.
     */
    public static int[] getMarqueeRes(Context context) {
        int[] resIds;
        TypedArray ar = context.getResources().obtainTypedArray(R.array.marquee);
        resIds = new int[ar.length()];
        for (int i = 0; i < resIds.length; i++) {
            resIds[i] = ar.getResourceId(i, -1);
        }
        ar.recycle();
        return resIds;
    }

    /**
     * Logs the channel only when LogE.isLog is set, stores an empty string through
     * AppPreferences.SetChannel, and reports the channel string itself as the Umeng event id.
     */
    public static void SetChannel(Context context, String channel) {
        if (LogE.isLog) {
            LogE.e("channel", channel);
        }

        AppPreferences.SetChannel(context, "");
        MobclickAgent.onEvent(context, channel);
    }

    /**
     * A null or blank key gives null here, whereas getSortLetter gives "#". Otherwise it takes the
     * first character of the first HanziToPinyin token's target, after trimming, and upper-cases
     * it. Example: a target of "wang" gives "W", while a target starting with "3" gives "#".
     */
    public static String getSortLetterBySortKey(String sortKey) {
        if (sortKey == null || "".equals(sortKey.trim())) {
            return null;
        }
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(sortKey);
        HanziToPinyin.Token token = tokens.get(0);
        String letter = token.target.trim().substring(0, 1);
        String upperString = letter.toUpperCase(Locale.CHINESE);
        if (upperString.matches("[A-Z]")) {
            return upperString.toUpperCase(Locale.CHINESE);
        } else {
            return "#";
        }
    }

    /**
     * A null or empty name gives "#". Only the first token's first character is used, and it must
     * be A–Z after upper-casing.
     */
    public static String getSortLetter(String name) {
        String letter = "#";
        String pinyin = null;
        if (name == null || name.isEmpty()) {
            return letter;
        }
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
        HanziToPinyin.Token token = tokens.get(0);
        // Unlike getSortLetterBySortKey, target is not trimmed here, so a leading space in the
        // first token gives "#".
        pinyin = token.target.substring(0, 1).toUpperCase(Locale.CHINESE);
        if (null != pinyin && pinyin.matches("[A-Z]")) {
            letter = pinyin.toUpperCase(Locale.CHINESE);
        }

        return letter;
    }

    /**
     * 得到中文首字母
     */
    public static SortToken parseSortKey(String str) {
        // Spaces are removed, and the string is split on runs of CJK ideographs in U+4E00–U+9FA5,
        // which drops those characters. Each non-empty piece adds its first character to
        // simpleSpell and the whole piece to wholeSpell. Example: "ab 中cd" becomes "ab中cd", splits
        // into "ab" and "cd", and appends "ac" and "abcd". Null or empty input returns the token
        // with nothing appended.
        SortToken token = new SortToken();
        if (str != null && str.length() > 0) {
            String tempStr = str.replace(" ", "");
            String[] strArray = tempStr.split("[\\u4E00-\\u9FA5]+"); // 按中文字符分割，获取每段的首字母
            int length = strArray.length;
            for (int i = 0; i < length; i++) {
                if (strArray[i].length() > 0) {
                    char c = strArray[i].charAt(0);
                    token.simpleSpell += c;
                    token.wholeSpell += strArray[i];
                }
            }
        }
        return token;
    }

    /**
     * Keeps only ASCII digits: "(12) 3-4" gives "1234". A null number throws NullPointerException
     * from matcher().
     */
    public static String getNumber(String number) {
        //去除一切非数字字符
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(number);
        String rs = m.replaceAll("");
        rs = rs.trim();
        return rs;
    }

    /**
     * @return 是否为小米手机
     */
    public static boolean isXiaoMi() {
        // Compares Build.MANUFACTURER exactly and case-sensitively with "Xiaomi".
        return (getMobileType().equals("Xiaomi")) ? true : false;
    }

    private static String getMobileType() {
        return Build.MANUFACTURER;
    }

    /**
     * Only on API 24+; on older versions it does nothing. It lists the active media sessions
     * visible to the NLService component, and getActiveSessions throws SecurityException unless
     * that component is an enabled notification listener; that exception is caught and printed.
     * Only the first session owned by the telecom package is used. The UseNewCallEnd flag is set
     * before the key presses start.
     */
    public static void endCallNot(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MobclickAgent.onEvent(context, "new_end_call");
            FlurryAgent.logEvent("new_end_call");
            MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            if (mediaSessionManager != null) {
                try {
                    for (MediaController mediaController : mediaSessionManager.getActiveSessions(new ComponentName(context, NLService.class))) {
                        if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                            AppPreferences.setUseNewCallEnd(true);
                            sendKeyDownUpLong(KeyEvent.KEYCODE_HEADSETHOOK, mediaController);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Simulates a held button: an ACTION_DOWN, a 500 ms pause, 50 repeats with FLAG_LONG_PRESS 5
     * ms apart, then an ACTION_UP. The calling thread is blocked for roughly 750 ms in all.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void sendKeyDownUpLong(int keyCode, MediaController mediaController) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        sendKeyDownUp(event, mediaController);
        sleep(500);

        for (int i = 0; i < 50; i++) {
            // changeTimeRepeat copies the event with the current uptime and repeat count i, so the
            // controller sees a continuing press rather than 50 new presses.
            event = KeyEvent.changeTimeRepeat(event, SystemClock.uptimeMillis(), i, event.getFlags() | KeyEvent.FLAG_LONG_PRESS);
            sendKeyDownUp(event, mediaController);
            sleep(5);
        }

        // Send up
        event = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        sendKeyDownUp(event, mediaController);
        // One second after the up event, the main thread clears UseNewCallEnd and sets
        // NewCallEndFailed to true. This happens on every call, whatever the call state.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AppPreferences.setUseNewCallEnd(false);
                AppPreferences.setNewCallEndFailed(true);
            }
        }, 1000);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void sendKeyDownUp(KeyEvent keyEvent, MediaController mediaController) {
        try {
            mediaController.dispatchMediaButtonEvent(keyEvent);
        } catch (Exception e) {
            Log.e("wjjj", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * An interrupt is logged and the sleep is cut short; the remaining key events are still sent.
     */
    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Log.e("wjjj", "Could not sleep. Mosquito alert!", e);
        }
    }

    /**
     * This reaches the hidden ITelephony through reflection. If the method is missing (also
     * endCall itself, as on recent platforms), access is refused or endCall throws, the failure is
     * printed and the call keeps ringing.
     */
    public static void endCall(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> clazz = TelephonyManager.class;
            // getITelephony is not public on TelephonyManager, so getDeclaredMethod plus
            // setAccessible is needed to call it.
            Method method = clazz.getDeclaredMethod("getITelephony");
            method.setAccessible(true);
            Object result = method.invoke(tm);
            ITelephony iTelephony = (ITelephony) result;
            iTelephony.endCall();

        } catch (Exception | NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the default locale's language code, such as "en", or "" if reading it throws.
     */
    public static String whatLanguage() {
        String language = "";
        try {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    /**
     * Sets the locale for 13 codes. An unlisted code leaves the current locale as it was, but
     * updateConfiguration still runs and the code is still saved. "in" is Java's legacy code for
     * Indonesian. A null language throws NullPointerException before anything is saved.
     */
    public static void switchLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        //应用用户选择语言
        switch (language) {
            case "en":
                configuration.locale = Locale.ENGLISH;
                break;
            case "ar":
                configuration.locale = new Locale("ar");
                break;
            case "fr":
                configuration.locale = new Locale("fr");
                break;
            case "vi":
                configuration.locale = new Locale("vi");
                break;
            case "hi":
                configuration.locale = new Locale("hi");
                break;
            case "in":
                configuration.locale = new Locale("in");
                break;
            case "ru":
                configuration.locale = new Locale("ru");
                break;
            case "it":
                configuration.locale = new Locale("it");
                break;
            case "pt":
                configuration.locale = new Locale("pt");
                break;
            case "es":
                configuration.locale = new Locale("es");
                break;
            case "de":
                configuration.locale = new Locale("de");
                break;
            case "ur":
                configuration.locale = new Locale("ur");
                break;
            case "bn":
                configuration.locale = new Locale("bn");
                break;

        }
        resources.updateConfiguration(configuration, displayMetrics);

        //保存用户设置的语言
        AppPreferences.setSwitchLanguage(context, language);
    }

    /**
     * Reads the saved preference, not the current Locale. It is true for fa, iw, ur and ar, all
     * right-to-left languages, and false for null, empty or any other value.
     */
    public static Boolean isArabic(Context context) {
        Boolean isArabic = true;
        String language = AppPreferences.getSwitchLanguage(context);
        if (language == null || "".equals(language)) {
            isArabic = false;
        } else {
            switch (language) {
                case "fa":
                case "iw"://希伯来语
                case "ur"://乌尔都语
                case "ar"://阿拉伯语
                    isArabic = true;
                    break;
                default:
                    isArabic = false;
                    break;
            }
        }

        return isArabic;
    }


    /**
     * Maps a template name to its localised label using the same ten case-sensitive keys as
     * settingDefaultAnimationUmeng. Null or empty gives ""; an unknown name is returned unchanged.
     */
    public static String getName(String templateName) {

        if (templateName == null || "".equals(templateName)) {
            return "";
        }
        String name = templateName;
        switch (templateName) {
            case "Marquee":
                name = FlashApplication.getInstance().getString(R.string.Marquee);
                break;
            case "Chick":
                name = FlashApplication.getInstance().getString(R.string.Chick);
                break;
            case "star":
                name = FlashApplication.getInstance().getString(R.string.star);
                break;
            case "Rotate":
                name = FlashApplication.getInstance().getString(R.string.Rotate);
                break;
            case "Flower":
                name = FlashApplication.getInstance().getString(R.string.Flower);
                break;
            case "Light":
                name = FlashApplication.getInstance().getString(R.string.Light);
                break;
            case "Love":
                name = FlashApplication.getInstance().getString(R.string.Love);
                break;
            case "Petal":
                name = FlashApplication.getInstance().getString(R.string.Petal);
                break;
            case "Cloud":
                name = FlashApplication.getInstance().getString(R.string.Cloud);
                break;
            case "Raining":
                name = FlashApplication.getInstance().getString(R.string.Raining);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Gives 0 for null, empty or unknown names. Resource ids are never 0, so callers can treat 0
     * as "no icon".
     */
    public static int getIconId(String templateName) {
        if (templateName == null || "".equals(templateName)) {
            return 0;
        }
        int id = 0;
        switch (templateName) {
            case "Marquee":
                id = R.drawable.bg_marquee;
                break;
            case "Chick":
                id = R.drawable.bg_chick;
                break;
            case "star":
                id = R.drawable.bg_star;
                break;
            case "Rotate":
                id = R.drawable.bg_rotate;
                break;
            case "Flower":
                id = R.drawable.bg_flower;
                break;
            case "Light":
                id = R.drawable.bg_light;
                break;
            case "Love":
                id = R.drawable.bg_loveing;
                break;
            case "Petal":
                id = R.drawable.bg_petal;
                break;

            case "Cloud":
                id = R.drawable.bg_cloud;
                break;

            case "Raining":
                id = R.drawable.raining;
                break;
            default:
                break;
        }

        return id;
    }

    /**
     * 根据进程ID获取进程名
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }


    /**
     * Cuts at the last dot: "clip.tar.gz" gives "clip.tar", ".nomedia" gives "", and a name
     * without a dot is returned unchanged. Null or empty input is returned as given.
     */
    public static String getFileNameNoEx(String filename) {
        try {
            if (filename != null && filename.length() > 0) {
                int dot = filename.lastIndexOf('.');
                if (dot > -1 && dot < (filename.length())) {
                    return filename.substring(0, dot);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * 判断服务是否开启
     *
     * @return 是否开启
     */
    public static boolean isServiceWork(Context context, String serviceName) {
        try {
            boolean isWork = false;
            ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (myManager != null) {
                List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
                if (runningService.size() <= 0) {
                    return false;
                }
                for (int i = 0; i < runningService.size(); i++) {
                    if (runningService.get(i).service.getClassName().equals(serviceName)) {
                        isWork = true;
                        break;
                    }
                }
            }
            return isWork;
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 判断网络是否开启
     */
    public static boolean checkNetworkConnection(Context context) {
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = (conn != null) ? conn.getActiveNetworkInfo() : null;
            return info != null && info.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Dials only when CALL_PHONE is granted; otherwise it does nothing and shows no message. No
     * FLAG_ACTIVITY_NEW_TASK is set, so c should be an Activity: from other contexts startActivity
     * throws, and that ends in the toast branch.
     */
    public static void callPhone(Context c, String number) {

        try {
            if (ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));
                c.startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(c, c.getResources().getString(R.string.no_phone_related), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Any failure, such as no app handling the URL, is only printed; the user sees nothing.
     */
    public static void jumpBrowser(Context context, String urlStr) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
