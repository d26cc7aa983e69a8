package com.talbetro.callerscreen.cameralibrary.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.talbetro.callerscreen.FlashApplication;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * False for a null path or a missing file.
     */
    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The app's folder for saved media of this type (TYPE_VIDEO for clips, else images), made when
     * missing.
     */
    public static String getOutputMediaFilePath(int type) {
        File dir = FlashApplication.getInstance().getExternalFilesDir(
                type == TYPE_VIDEO ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(FlashApplication.getInstance().getFilesDir(), type == TYPE_VIDEO ? "video" : "image");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Writes the image as a JPEG into the image folder and returns its path, or "" when that
     * fails.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(getOutputMediaFilePath(TYPE_IMAGE), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
