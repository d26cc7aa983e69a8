/*
 * Checks and requests the runtime permissions the app relies on (phone, contacts, camera, storage,
 * microphone) through AndPermission. It also guides the user to system settings for notification
 * access, which no runtime prompt can grant. Request methods deliver results through callbacks;
 * when a permission is denied for good, some of them open the app's permission settings and react
 * when the user returns. Check methods query ContextCompat and treat any exception as not granted.
 * Notification access is read through the application instance, so that check takes no Context.
 */
package com.talbetro.callerscreen.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.activity.TipActivity;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class PermissionUtil {
    /**
     * Called with no arguments once the requested permissions are granted.
     */
    public interface PermissionListener {
        void onSuccess();
    }

    /**
     * Told when the camera permission is denied.
     */
    public interface CameraPermissionListener {
        void permission();
    }

    /**
     * Asks for calling, phone state and contacts together. On grant, from API 21 it opens
     * notification access settings and shows the tip screen if this app is not yet a listener. A
     * denial that is not permanent leads to nothing further.
     */
    public static void requestPhoneAndContactsPermission(final Activity activity) {
        AndPermission.with(activity)
                .runtime()
            .permission(Permission.CALL_PHONE, Permission.READ_PHONE_STATE,Permission.READ_CONTACTS)
            .onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        if(!notificationListenerEnable()){

                            gotoNotificationAccessSetting(activity);
                            showTips(activity);
                        }
                    }
                }
            })
            .onDenied(new Action<List<String>>() {
                @Override
                public void onAction(@NonNull List<String> permissions) {
                    // hasAlwaysDeniedPermission is true when the user blocked further prompts; in
                    // that case the app permission settings page is opened, and the notification
                    // access check repeats once the user comes back.
                    if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                        // 这些权限被用户总是拒绝。
                        AndPermission.with(activity)
                                .runtime()
                                .setting()
                                .onComeback(new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        if(LogE.isLog)
                                        LogE.e("wbb","用户从设置回来了");
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                            if(!notificationListenerEnable()){
                                                // showTips only posts a delayed start, so the
                                                // settings screen still opens first whichever call
                                                // comes first.
                                                showTips(activity);
                                                gotoNotificationAccessSetting(activity);
                                            }
                                        }
                                    }
                                })
                                .start();


                    }
                }
            })
            .start();
    }

    /**
     * Same request with a caller-supplied grant callback. After a permanent denial and a return
     * from settings, the callback runs with the originally denied list, but only if both phone
     * permissions are now held; contacts are not checked there.
     */
    public static void requestPhoneAndContactsPermission(final Activity activity, final Action<List<String>> callback) {
        AndPermission.with(activity)
                .runtime()
                .permission(Permission.CALL_PHONE, Permission.READ_PHONE_STATE, Permission.READ_CONTACTS)
                .onGranted(callback)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull final List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            // 这些权限被用户总是拒绝。
                            AndPermission.with(activity)
                                    .runtime()
                                    .setting()
                                    .onComeback(new Setting.Action() {
                                        @Override
                                        public void onAction() {
                                            if (LogE.isLog)
                                                LogE.e("wbb", "用户从设置回来了");

                                            if (activity != null && PermissionUtil.checkSelfPermissionPhone(activity)) {
                                                if (callback != null) {
                                                    callback.onAction(permissions);
                                                }
                                            }
                                        }
                                    })
                                    .start();


                        }
                    }
                })
                .start();
    }

    /**
     * Starts the tip activity 500 ms later and counts the showing with both analytics agents. new
     * Handler() binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread. The delay lets a settings screen started just before open
     * first.
     */
    public static void showTips(final Activity activity){

        new Handler().postDelayed(new Runnable(){
            public void run() {

                activity.startActivity(new Intent(activity,TipActivity.class));
                FlurryAgent.logEvent("notification_guide_dialog_show_count");
                MobclickAgent.onEvent(FlashApplication.getInstance(),"notification_guide_dialog_show_count");
            }
        }, 500);
    }
    /* 判断手机联系人权限、拨号权限和通知使用权是否都具有 */
    public static boolean checkSelfPermission(Context context) {
        // Below API 21 the notification listener check is skipped and counts as enabled, so the
        // result depends only on the phone and contacts permissions.
        boolean listenerEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listenerEnabled = notificationListenerEnable();
        }
        return checkSelfPermissionPhone(context) && checkSelfPermissionContacts(context) && listenerEnabled;
    }

    /**
     * Same as the check above, without the notification listener.
     */
    public static boolean checkPhonePermission(Context context) {
        return checkSelfPermissionPhone(context) && checkSelfPermissionContacts(context);
    }

    /* 请求手机拨号权限和挂断电话权限 */
    public static void requestPhonePermission(Context context){
        // A grant is only logged; a denial has no handler, so nothing happens.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.CALL_PHONE,Permission.READ_PHONE_STATE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if(LogE.isLog)
                        LogE.e("wbb","同意授权手机信息权限和挂断电话权限");
                    }
                }).start();
    }
    /* 请求手机拨号权限和挂断电话权限，授权后回调 */
    public static void requestPhonePermission(Context context, final PermissionListener listener){
        // listener must be non-null when the grant arrives; on denial it is never called.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.CALL_PHONE,Permission.READ_PHONE_STATE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        listener.onSuccess();
                    }
                }).start();
    }

    /**
     * Sends the user to notification access settings, with the tip guide over them.
     */
    public static void requestNotificationPermission(Context context){
        // The settings screen opens for any Context, but the tip guide opens only when the context
        // is an Activity, since showTips takes one.
        gotoNotificationAccessSetting(context);
        if (context instanceof Activity) {
            showTips((Activity) context);
        }
    }

    /* 请求获取联系人权限 */
    public static void requestContactsPermission(Context context){
        AndPermission.with(context)
                .runtime()
                .permission(Permission.READ_CONTACTS)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if(LogE.isLog)
                        LogE.e("wbb","同意授权获取联系人权限");
                    }
                }).start();
    }

    /* 摄像头权限*/
    public static void requestCameraPermission(Context context,Action<List<String>> onGranted,Action<List<String>> onDenied){
        AndPermission.with(context)
                .runtime()
                .permission(Permission.Group.CAMERA)
                .onGranted(onGranted)
                .onDenied(onDenied)
                .start();
    }

    /* 摄像头权限：授权时 onSuccess，拒绝时 permission() */
    public static void requestCameraPermission(Context context, final PermissionListener listener, final CameraPermissionListener deniedListener){
        // Adapts the two listeners to AndPermission actions; each must be non-null by the time its
        // outcome is delivered.
        requestCameraPermission(context, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                listener.onSuccess();
            }
        }, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                deniedListener.permission();
            }
        });
    }

    /* 录视频权限请求 */
    public static void requestRecordVideoPermission(Context context,Action<List<String>> onGranted,Action<List<String>> onDenied){
        // Asks for the camera, storage and microphone groups in one prompt; the caller's actions
        // receive the result.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE,Permission.Group.MICROPHONE)
                .onGranted(onGranted)
                .onDenied(onDenied)
                .start();
    }


    // 手机信息权限
    public static boolean checkSelfPermissionPhone(Context context) {
        return checkSelfPermission(context, Permission.CALL_PHONE) && checkSelfPermission(context, Permission.READ_PHONE_STATE);
    }

    public static boolean checkSelfPermissionContacts(Context context) {
        return checkSelfPermission(context, Permission.READ_CONTACTS);
    }

    public static boolean checkSelfPermissionCamera(Context context) {
        // Below API 23 there is no runtime camera permission to query, so the camera is actually
        // opened to see whether it is usable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?checkSelfPermission(context, Permission.CAMERA) :isCameraCanUse();
    }
    public static boolean checkPermissionCamera(Context context) {
        // Unlike checkSelfPermissionCamera, this never touches the hardware: below API 23 it
        // returns true on API 21 and 22 and false on older versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?checkSelfPermission(context, Permission.CAMERA) :Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean checkSelfPermissionRecordVideo(Context context) {
        // Needs both storage permissions, the camera (probed directly below API 23) and audio
        // recording.
        return checkSelfPermission(context, Permission.READ_EXTERNAL_STORAGE) &&
                        checkSelfPermission(context, Permission.WRITE_EXTERNAL_STORAGE) &&
                        checkSelfPermissionCamera(context) &&
                        checkSelfPermission(context, Permission.RECORD_AUDIO);

    }

    public static boolean checkSelfPermission(Context context, String permission) {
        boolean granted = false;
        try {
            // Any exception from the check is printed and treated as not granted.
            if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return granted;
    }

    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // Opening the camera and writing its parameters back throws if the camera is busy or
            // unavailable. Camera.open() returns null without a back camera, and the resulting
            // NullPointerException is also caught, giving false.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        // The camera is released whenever it was opened, even after a failure, so other code can
        // open it afterwards.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return canUse;
    }

    public static boolean isAllowOnOtherAppsTop(){
        // Drawing over other apps needs a user-granted permission only from API 23; earlier
        // versions allow it, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.canDrawOverlays(FlashApplication.getInstance());
        return true;
    }

    public static boolean notificationListenerEnable() {
        boolean enable = false;
        try {
            String packageName = FlashApplication.getInstance().getPackageName();
            // Check if notifications listening apps is enabled
            String enabledNotificationListeners = Settings.Secure.getString(FlashApplication.getInstance().getContentResolver(), "enabled_notification_listeners");
            // The setting holds the enabled listener components as text; the check is a plain
            // substring match on the package name, and a missing setting or any exception gives
            // false.
            if (enabledNotificationListeners != null) {
                enable = enabledNotificationListeners.contains(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    //Go to notification listener settings.
    public static boolean gotoNotificationAccessSetting(Context mContext) {
        // Tries the standard listener settings action first. If no activity handles it, it opens
        // the settings app's notification access screen by explicit component. Returns false only
        // when that fallback also fails; other exceptions from the first start are not caught.
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start either screen.
        boolean opened = true;
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                opened = false;

            }
        }


        return opened;
    }

}
