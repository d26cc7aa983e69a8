/*
 * Runs inserts and deletes of animation entries on the shared AsyncTask thread pool and reports
 * each outcome to a DbCallBack on the main thread. addAnimationData stores a HomeInfo; when a
 * bitmap is supplied, it first saves the bitmap to a file and points the entry at that file.
 * deleteData removes an entry from ResourceDb and then clears it from ShowAnimationDb. Neither
 * task lets an exception escape: failures are printed and reported as false.
 */
package com.talbetro.callerscreen.module.animationdb;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.cameralibrary.util.FileUtil;
import com.talbetro.callerscreen.db.ResourceDb;
import com.talbetro.callerscreen.db.ShowAnimationDb;
import com.talbetro.callerscreen.utils.Utils;

import java.io.File;

public class AnimationManager {
    public static void addAnimationData(HomeInfo homeInfo, Bitmap bitmap, DbCallBack callBack) {
        AddAnimationTask task = new AddAnimationTask(homeInfo, bitmap, callBack);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * The same string is used as the key for both the ResourceDb delete and the ShowAnimationDb
     * delete.
     */
    public static void deleteData(String flashId, DbCallBack callBack) {
        DeleteDataTask task = new DeleteDataTask(flashId, callBack);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    private static class AddAnimationTask extends AsyncTask<String, Void, Boolean> {
        private HomeInfo homeInfo;
        private DbCallBack dbCallBack;
        private Bitmap bitmap;

        public AddAnimationTask(HomeInfo homeInfo, Bitmap bitmap, DbCallBack dbCallBack) {
            this.homeInfo = homeInfo;
            this.dbCallBack = dbCallBack;
            this.bitmap = bitmap;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return addAnimation();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (dbCallBack != null) {
                dbCallBack.onResult(aBoolean, homeInfo);
            }
        }

        /**
         * Without a bitmap, the entry is stored as given and true is returned, unless the insert
         * throws, which yields false. With a bitmap, the saved file's path becomes the entry's
         * path, its type becomes 6, and its name is derived by Utils.getFileNameNoEx from the
         * file's name before the insert.
         */
        private Boolean addAnimation() {
            boolean success = false;
            try {
                if (bitmap == null) {
                    ResourceDb.get().addHomeInfo(homeInfo);
                    return true;
                }
                String path = FileUtil.saveBitmap(bitmap);
                // A null or empty path means nothing is stored: the entry is cleared to null, so
                // the callback receives false together with a null info.
                if (null == path || "".equals(path)) {
                    homeInfo = null;
                } else {
                    homeInfo.setPath(path);
                    homeInfo.setType(6);
                    File file = new File(path);
                    String fileName = Utils.getFileNameNoEx(file.getName());
                    homeInfo.setName(fileName);
                    ResourceDb.get().addHomeInfo(homeInfo);
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }
    }


    private static class DeleteDataTask extends AsyncTask<String, Void, Boolean> {
        private DbCallBack dbCallBack;
        private String path;

        public DeleteDataTask(String path, DbCallBack callBack) {
            this.dbCallBack = callBack;
            this.path = path;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return removeData();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (dbCallBack != null) {
                // The delete callback always receives a null info, whatever the outcome.
                dbCallBack.onResult(aBoolean, null);
            }
        }

        private Boolean removeData() {
            boolean success = false;
            try {
                ResourceDb.get().deleteData(path);
                // This runs only if the ResourceDb delete did not throw; otherwise the default
                // record is left in place and false is returned.
                ShowAnimationDb.get().deleteDefalutAnimaton(path);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }
    }
}
