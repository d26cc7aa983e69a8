/*
 * Fetches a contact's photo by phone number off the main thread. It checks the shared icon cache
 * before querying the contacts, and caches any photo it finds.
 */
package com.talbetro.callerscreen.module.contacticon;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.lrccache.IconLrcCache;
import com.talbetro.callerscreen.utils.ContactUtils;

public class ContactIconMananger {
    /**
     * Looks up the contact photo for phoneNum in the background, through the icon cache. The
     * callback runs on the main thread, with null when the contact has no photo.
     */
    public static void loadContactIcon(String phoneNum, IconCallBack callBack) {
        ContactIconTask task = new ContactIconTask(callBack);
        // THREAD_POOL_EXECUTOR lets several lookups run at once instead of queueing on AsyncTask's
        // serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneNum);
    }

    public static class ContactIconTask extends AsyncTask<String, Void, Bitmap> {
        private IconCallBack callBack;

        public ContactIconTask(IconCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first parameter is read; any further numbers are ignored.
            String phone = params[0];
            Bitmap icon = IconLrcCache.get().get(phone);
            // Misses are not cached, so a number without a photo is looked up again on every call.
            if (icon == null) {
                icon = ContactUtils.get_people_image(FlashApplication.getInstance(), phone);
                if (icon != null) {
                    IconLrcCache.get().put(phone, icon);
                }
            }
            return icon;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // When the callback is null, the result is dropped.
            if (callBack != null) {
                callBack.onSuccess(bitmap);
            }
        }
    }
}
