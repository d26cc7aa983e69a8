/*
 * Declares what a camera capture view must provide: resetting and confirming state by type, touch
 * focus, showing a picture or video, tips and preview callbacks.
 */
package com.talbetro.callerscreen.cameralibrary.view;

import android.graphics.Bitmap;

/**
 * des:拍照界面接口
 */

public interface CameraView {

    void resetState(int type);

    void confirmState(int type);

    boolean handlerFoucs(float x, float y);

    void showPicture(Bitmap bitmap, boolean isVertical);

    void playVideo(Bitmap bitmap, String url);

    void stopVideo();

    void setTip(String tip);

    void startPreviewCallback();
}
