package com.talbetro.callerscreen.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class DialogUtils$3 implements View.OnClickListener {
    final AlertDialog dialog;
    final boolean firstTime;
    final Activity activity;

    DialogUtils$3(AlertDialog alertdialog, boolean flag, Activity activity1) {
        dialog = alertdialog;
        firstTime = flag;
        activity = activity1;
    }

    @Override
    public final void onClick(View v) {
        // Closing always sends the all-close event. The first-close event is added only when the
        // dialog was opened with firstTime.
        if (dialog != null)
            dialog.dismiss();
        if (firstTime)
            MobclickAgent.onEvent(activity, "floating_permission_dialog_frist_close");
        MobclickAgent.onEvent(activity, "floating_permission_dialog_all_close");
    }
}
