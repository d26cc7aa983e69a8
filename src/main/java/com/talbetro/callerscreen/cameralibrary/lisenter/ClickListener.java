/*
 * The callback JCameraView runs when its album control is tapped.
 */
package com.talbetro.callerscreen.cameralibrary.lisenter;

public interface ClickListener {
    void onClick();
}
