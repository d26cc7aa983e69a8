/*
 * Looks up the contact name for one phone number on a pool thread and reports the result on the
 * main thread through NameCallBack.
 */
package com.talbetro.callerscreen.module.contacticon;

import android.os.AsyncTask;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.utils.ContactUtils;

public class ContactNameMananger {
    public static void loadContactName(String phoneNum, NameCallBack callBack){
        ContactIconTask task=new ContactIconTask(callBack);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,phoneNum);

    }
    public static class ContactIconTask extends AsyncTask<String, Void, String> {
        private NameCallBack callBack;

        public ContactIconTask(NameCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected String doInBackground(String... params) {
            return queryContactName(params);
        }

        /**
         * Any exception, including a call made without a number argument, is printed and turned
         * into null, which onPostExecute then reports as a failure.
         */
        private static String queryContactName(String... params) {
            try {
                String phone = params[0];
                return ContactUtils.getContactName(FlashApplication.getInstance(), phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A non-null name goes to onSuccess and null goes to onFailure; when the callback is null
         * the result is dropped.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && callBack != null) {
                callBack.onSuccess(s);
            } else if (s == null && callBack != null) {
                callBack.onFailure();
            }

        }
    }

}
