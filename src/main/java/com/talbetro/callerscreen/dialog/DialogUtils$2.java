package com.talbetro.callerscreen.dialog;

import android.content.DialogInterface;

/**
 * Negative button only dismisses; no other action is taken.
 */
final class DialogUtils$2 implements DialogInterface.OnClickListener {
    DialogUtils$2() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
