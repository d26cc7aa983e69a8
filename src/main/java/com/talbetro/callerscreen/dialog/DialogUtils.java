/*
 * Builds and shows the app's dialogs: a store-update prompt, the incoming-call overlay, a prompt
 * to grant the draw-over-other-apps permission, and a prompt leading to notification access
 * settings. The update, permission and notification prompts wire their buttons to small static
 * listener classes, and each of those dismisses the dialog after its own action. The permission
 * prompt also reports show, open and close events to Umeng analytics, with extra events when the
 * caller passes firstTime.
 */
package com.talbetro.callerscreen.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.utils.DisplayUtil;
import com.talbetro.callerscreen.utils.PermissionUtil;
import com.talbetro.callerscreen.utils.TypeFaceUtil;
import com.talbetro.callerscreen.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class DialogUtils {
    /**
     * Returns a dialog that is already showing. The positive button opens the store page for this
     * app's own package, and the negative button only dismisses.
     */
    public static AlertDialog showUpdateDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.update_dialog_title);
        builder.setMessage(R.string.update_dialog_msg);
        builder.setPositiveButton(R.string.update_dialog_ok, new OpenMarketListener(context));
        builder.setNegativeButton(R.string.update_dialog_cancel, new DismissListener());
        return builder.show();
    }

    /**
     * Any exception while building or showing the overlay is printed and swallowed, so a failed
     * call simply shows nothing.
     */
    public static void showIncomingDialog(Context context, String number, HomeInfo info) {
        try {
            IncomingCallDialog dialog = new IncomingCallDialog(context, number, info);
            // The window type is set before show(), because it is applied when the window is
            // added.
            if (dialog.getWindow() != null) {
                // From API 26 only the application-overlay type is accepted for app windows.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                } else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                }
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when it showed the prompt, which needs API 23 or higher and the overlay
     * permission not yet granted. On older versions, or with the permission already granted, it
     * shows nothing and returns false.
     */
    public static boolean openDialogPermissionDialog(Activity activity, boolean firstTime) {
        boolean showDialog = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tip, null);
            TextView name = view.findViewById(R.id.dialog_tip_name);
            TextView title = view.findViewById(R.id.dialog_tip_title);
            TextView masage = view.findViewById(R.id.dialog_tip_masage);
            FrameLayout click = view.findViewById(R.id.dialog_tip_click);
            TextView clickText = view.findViewById(R.id.dialog_tip_click_text);
            ImageView close = view.findViewById(R.id.dialog_tip_close);
            Typeface tf = TypeFaceUtil.getRobotoRegular();
            title.setTypeface(tf, Typeface.BOLD);
            masage.setTypeface(tf);
            clickText.setTypeface(tf);
            name.setTypeface(tf);
            AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
            // A tap outside does not dismiss the prompt; back or the two controls wired below
            // close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // The size is set after show(), once the dialog window exists, so 280dp converted to
            // pixels replaces the default dialog width.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(DisplayUtil.dip2px(activity, 280.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Showing, closing and opening each fire an all_ event every time, plus a matching
            // frist_ event only when firstTime is true, here and in the two listeners below.
            MobclickAgent.onEvent(activity, "dialog_dialogpermission_show");
            close.setOnClickListener(new PermissionDialogCloseListener(dialog, firstTime, activity));
            click.setOnClickListener(new PermissionDialogOpenListener(activity, dialog, firstTime));
            if (firstTime) {
                MobclickAgent.onEvent(activity, "floating_permission_dialog_frist_show");
            }
            MobclickAgent.onEvent(activity, "floating_permission_dialog_all_show");
            showDialog = true;
        }
        return showDialog;
    }

    /**
     * Always shows, unlike the permission prompt. Its window is widened to 328dp after show() in
     * the same way.
     */
    public static void showNotTipDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_not_tip, null);
        TextView title = view.findViewById(R.id.dialog_not_tip_set_title);
        TextView masage = view.findViewById(R.id.dialog_not_tip_set_massage);
        FrameLayout click = view.findViewById(R.id.dialog_not_tip_set_click);
        TextView set = view.findViewById(R.id.dialog_not_tip_set);
        ImageView close = view.findViewById(R.id.dialog_not_tip_close);
        Typeface tf = TypeFaceUtil.getRobotoRegular();
        title.setTypeface(tf);
        masage.setTypeface(tf);
        set.setTypeface(tf);

        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(DisplayUtil.dip2px(activity, 328.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        close.setOnClickListener(new NotTipDialogCloseListener(dialog));
        click.setOnClickListener(new NotTipDialogSetListener(activity, dialog));
    }

    /**
     * Positive button of the update dialog. It keeps the context so it can resolve the app's own
     * package name when clicked.
     */
    private static final class OpenMarketListener implements DialogInterface.OnClickListener {
        final Context context;

        OpenMarketListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Utils.showMarket(context, context.getPackageName());
            dialog.dismiss();
        }
    }

    private static final class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Close control of the permission prompt: it dismisses the dialog and logs close events
     * without opening any settings.
     */
    private static final class PermissionDialogCloseListener implements View.OnClickListener {
        final AlertDialog dialog;
        final boolean firstTime;
        final Activity activity;

        PermissionDialogCloseListener(AlertDialog dialog, boolean firstTime, Activity activity) {
            this.dialog = dialog;
            this.firstTime = firstTime;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (dialog != null)
                dialog.dismiss();
            if (firstTime)
                MobclickAgent.onEvent(activity, "floating_permission_dialog_frist_close");
            MobclickAgent.onEvent(activity, "floating_permission_dialog_all_close");
        }
    }

    /**
     * Open control of the permission prompt: it starts the system overlay settings screen for this
     * package.
     */
    private static final class PermissionDialogOpenListener implements View.OnClickListener {
        final Activity activity;
        final AlertDialog dialog;
        final boolean firstTime;

        PermissionDialogOpenListener(Activity activity, AlertDialog dialog, boolean firstTime) {
            this.activity = activity;
            this.dialog = dialog;
            this.firstTime = firstTime;
        }

        /**
         * This listener is only attached by openDialogPermissionDialog after its API 23 check,
         * which matches this annotation.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                // Request code 10021 is the code the activity receives in onActivityResult when
                // the user returns from settings. A failure to start is caught, so the dialog is
                // still dismissed and the events still fire.
                activity.startActivityForResult(intent, 10021);
                MobclickAgent.onEvent(activity, "dialog_dialogpermission_clcik");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (dialog != null)
                dialog.dismiss();
            if (firstTime) {
                MobclickAgent.onEvent(activity, "floating_permission_dialog_frist_open");
            }
            MobclickAgent.onEvent(activity, "floating_permission_dialog_all_open");
        }
    }

    private static final class NotTipDialogCloseListener implements View.OnClickListener {
        final AlertDialog dialog;

        NotTipDialogCloseListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog != null)
                dialog.dismiss();
        }
    }

    /**
     * Settings control of the notification prompt: it calls
     * PermissionUtil.gotoNotificationAccessSetting and then showTips on the activity, in that
     * order, before dismissing.
     */
    private static final class NotTipDialogSetListener implements View.OnClickListener {
        final Activity activity;
        final AlertDialog dialog;

        NotTipDialogSetListener(Activity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            PermissionUtil.gotoNotificationAccessSetting(activity);
            PermissionUtil.showTips(activity);
            if (dialog != null)
                dialog.dismiss();
        }
    }
}
