package com.talbetro.callerscreen.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class DialogUtils$4 implements View.OnClickListener {
    final Activity activity;
    final AlertDialog dialog;
    final boolean firstTime;

    DialogUtils$4(Activity activity1, AlertDialog alertdialog, boolean flag) {
        activity = activity1;
        dialog = alertdialog;
        firstTime = flag;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void onClick(View v) {
        try {
            // The package: URI opens this app's own entry in the overlay permission settings.
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse((new StringBuilder()).append("package:").append(activity.getPackageName()).toString()));
            activity.startActivityForResult(intent, 10021);
            MobclickAgent.onEvent(activity, "dialog_dialogpermission_clcik");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Dismiss and analytics run even if launching the settings screen threw.
        if (dialog != null)
            dialog.dismiss();
        if (firstTime) {
            MobclickAgent.onEvent(activity, "floating_permission_dialog_frist_open");
        }
        MobclickAgent.onEvent(activity, "floating_permission_dialog_all_open");
    }
}
