package com.talbetro.callerscreen.module;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

/**
 * Blinks the camera's flash while the call screen shows: torch on and off at a steady pace.
 */
public class LedLightManager {
    private static final long BLINK_MS = 300;
    private static LedLightManager ledLightManager;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private boolean lightOn;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            lightOn = !lightOn;
            setTorch(lightOn);
            handler.postDelayed(this, BLINK_MS);
        }
    };

    public static synchronized LedLightManager get() {
        if (ledLightManager == null) {
            ledLightManager = new LedLightManager();
        }
        return ledLightManager;
    }

    /**
     * Opens the back camera with surfaceView as its preview surface and starts blinking. A camera
     * that cannot be opened leaves the flash off.
     */
    public void startFlashlLight(SurfaceView surfaceView) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            handler.post(blink);
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    /**
     * Stops the blinking and frees the camera.
     */
    public static synchronized void releaseAll() {
        if (ledLightManager != null) {
            ledLightManager.release();
        }
    }

    private void setTorch(boolean on) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void release() {
        handler.removeCallbacks(blink);
        if (camera != null) {
            try {
                setTorch(false);
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
        lightOn = false;
    }
}
