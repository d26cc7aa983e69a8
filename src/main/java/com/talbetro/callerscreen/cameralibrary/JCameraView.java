/*
 * A FrameLayout that stacks a SurfaceView and two square controls and drives the shared
 * CameraInterface. The host calls onResume and onPause from its own lifecycle, and the preview
 * starts from whichever comes later, onResume or surfaceCreated. A tap ends in captureSuccess with
 * a decoded bitmap. A long press records until the finger lifts and ends in recordSuccess with the
 * file path and the first frame.
 */
package com.talbetro.callerscreen.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.cameralibrary.lisenter.ClickListener;
import com.talbetro.callerscreen.cameralibrary.lisenter.JCameraListener;
import com.talbetro.callerscreen.utils.DisplayUtil;

/**
 * Camera preview with a capture control (a tap takes a photo, a long press records a clip until
 * released) and a left control that opens the album.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView preview;
    /**
     * startRecord builds the clip's file inside this folder, so it should be set before the first
     * long press.
     */
    private String saveVideoPath;
    private JCameraListener jCameraListener;
    private ClickListener leftClickListener;
    /**
     * True only between a successful start on long press and either the finger lifting or onPause,
     * so a plain tap never stops a recording.
     */
    private boolean recording;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView capture = control(R.string.capture, R.color.primary, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        capture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        capture.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The control turns the decline colour while recording and stays primary when
                // startRecord fails.
                recording = CameraInterface.getInstance().startRecord(saveVideoPath, preview.getHolder());
                v.setBackgroundResource(recording ? R.color.decline : R.color.primary);
                return true;
            }
        });
        capture.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This listener sees the lift that ends a long press; returning false lets the
                // click and long-click handling still run.
                if (event.getAction() == MotionEvent.ACTION_UP && recording) {
                    recording = false;
                    v.setBackgroundResource(R.color.primary);
                    stopRecord();
                }
                return false;
            }
        });

        TextView album = control(R.string.album, R.color.icon, Gravity.BOTTOM | Gravity.START);
        album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
    }

    private TextView control(int text, int color, int gravity) {
        TextView control = new TextView(getContext());
        control.setText(text);
        control.setGravity(Gravity.CENTER);
        control.setTextColor(getResources().getColor(R.color.text_light));
        control.setBackgroundResource(color);
        // The control is a square of this size, with side margins of a quarter and a bottom margin
        // of half; for example, 240 px gives 60 px at the sides and 120 px at the bottom.
        int size = DisplayUtil.dip2px(getContext(), 80);
        LayoutParams params = new LayoutParams(size, size, gravity);
        params.setMargins(size / 4, 0, size / 4, size / 2);
        addView(control, params);
        return control;
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        this.jCameraListener = jCameraListener;
    }

    public void setLeftClickListener(ClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    /**
     * Opens the camera, and its preview once the surface is there.
     */
    public void onResume() {
        try {
            CameraInterface.getInstance().openCamera();
            Surface surface = preview.getHolder().getSurface();
            // The surface may not exist yet on the first resume; in that case surfaceCreated
            // starts the preview instead.
            if (surface != null && surface.isValid()) {
                CameraInterface.getInstance().startPreview(preview.getHolder());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        // Clearing the flag first means a later finger lift does not try to stop a clip on a
        // camera that has been released.
        recording = false;
        CameraInterface.getInstance().releaseCamera();
    }

    private void takePicture() {
        CameraInterface.getInstance().takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // The camera stops its preview after a photo, so the preview is restarted here
                // before the listener runs.
                camera.startPreview();
                if (jCameraListener != null) {
                    jCameraListener.captureSuccess(bitmap);
                }
            }
        });
    }

    private void stopRecord() {
        String url = CameraInterface.getInstance().stopRecord();
        if (url == null || jCameraListener == null) {
            return;
        }
        Bitmap firstFrame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            // With no time given, getFrameAtTime picks a frame near the start; if the file cannot
            // be read, firstFrame stays null and the listener still gets the path.
            firstFrame = retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Releasing in finally frees the retriever even when reading the file fails.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        jCameraListener.recordSuccess(url, firstFrame);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the preview when the surface arrives after onResume; startPreview does nothing
        // while the camera is not open.
        CameraInterface.getInstance().startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
