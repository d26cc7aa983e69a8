/*
 * Receives a loaded Bitmap through its single method, onSuccess.
 */
package com.talbetro.callerscreen.module.contacticon;

import android.graphics.Bitmap;

public interface IconCallBack {
    void onSuccess(Bitmap bitmap);
}
