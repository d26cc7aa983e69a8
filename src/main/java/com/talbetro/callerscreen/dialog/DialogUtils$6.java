package com.talbetro.callerscreen.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.talbetro.callerscreen.utils.PermissionUtil;

final class DialogUtils$6 implements View.OnClickListener {
    final Activity activity;
    final AlertDialog dialog;

    DialogUtils$6(Activity activity1, AlertDialog alertdialog) {
        activity = activity1;
        dialog = alertdialog;
    }

    @Override
    public final void onClick(View v) {
        // Opens notification access settings, then shows guidance tips over it. The dialog is
        // dismissed afterwards.
        PermissionUtil.gotoNotificationAccessSetting(activity);
        PermissionUtil.showTips(activity);
        if (dialog != null)
            dialog.dismiss();
    }
}
