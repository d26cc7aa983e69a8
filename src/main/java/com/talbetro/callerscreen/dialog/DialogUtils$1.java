package com.talbetro.callerscreen.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.talbetro.callerscreen.utils.Utils;

/**
 * Positive button: opens the store listing for this app's own package, then dismisses.
 */
final class DialogUtils$1 implements DialogInterface.OnClickListener {
    final Context context;

    DialogUtils$1(Context context1) {
        context = context1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Utils.showMarket(context, context.getPackageName());
        dialog.dismiss();
    }
}
