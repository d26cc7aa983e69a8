package com.talbetro.callerscreen.dialog;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Close button only dismisses; it sends no analytics.
 */
final class DialogUtils$5 implements View.OnClickListener {
    final AlertDialog dialog;

    DialogUtils$5(AlertDialog alertdialog) {
        dialog = alertdialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog != null)
            dialog.dismiss();
    }
}
