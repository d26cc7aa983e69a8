/*
 * The single shared owner of the device camera. Callers run openCamera, then startPreview on a
 * surface, then takePicture or a startRecord/stopRecord pair, and finally releaseCamera to hand it
 * back. isCameraInterface reports whether camera is non-null, a non-null recorder marks a clip in
 * progress, and the methods check these fields before acting.
 */
package com.talbetro.callerscreen.cameralibrary;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.File;

/**
 * Holds the camera while the capture screen uses it: preview, photo and clip recording.
 */
public class CameraInterface {
    private static final CameraInterface instance = new CameraInterface();
    private Camera camera;
    private MediaRecorder recorder;
    private String videoPath;

    public static CameraInterface getInstance() {
        return instance;
    }

    /**
     * True while the capture screen holds the camera, so the LED flash leaves it alone.
     */
    public static boolean isCameraInterface() {
        return instance.camera != null;
    }

    public void openCamera() {
        if (camera == null) {
            // Camera.open returns null on a device with no back-facing camera, and the null checks
            // elsewhere then treat the camera as not open.
            camera = Camera.open();
        }
    }

    public void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            // Null shutter and raw callbacks mean only the JPEG data is delivered.
            camera.takePicture(null, null, callback);
        }
    }

    /**
     * Records into a new MP4 file in folder; false when the recorder cannot start.
     */
    public boolean startRecord(String folder, SurfaceHolder holder) {
        // A second clip cannot start while one runs, and no clip can start without an open camera.
        if (camera == null || recorder != null) {
            return false;
        }
        videoPath = new File(folder, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        try {
            // MediaRecorder can use the camera only after unlock, and its sources, format,
            // encoders and output must be set in this order before prepare.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // releaseRecorder also relocks the camera, so preview and photos work again after a
            // failed start.
            releaseRecorder();
            return false;
        }
    }

    /**
     * Stops the clip and returns its path, or null when none was recording.
     */
    public String stopRecord() {
        if (recorder == null) {
            return null;
        }
        try {
            // stop throws when almost nothing was recorded; the path is still returned in that
            // case.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseRecorder();
        return videoPath;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    public void releaseCamera() {
        // Stopping a clip first lets the recorder give up the camera before the camera is
        // released.
        stopRecord();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
