/*
 * Looks up a personalised contact by phone number in ResourceDb on the shared AsyncTask thread
 * pool and delivers it to a ContactsDbCallBack on the main thread. The callback receives null both
 * when the query finds nothing and when it throws, so callers cannot tell a missing contact from a
 * failed lookup.
 */
package com.talbetro.callerscreen.module.animationdb;

import android.os.AsyncTask;

import com.talbetro.callerscreen.bean.PersonaliseContact;
import com.talbetro.callerscreen.db.ResourceDb;

public class ContactsAnimationManager {
    public static void getContactByNumber(String number,ContactsDbCallBack dbCallBack) {
        getContactByNumberTask task = new getContactByNumberTask(number, dbCallBack);
        // The empty-string argument is ignored; the number travels in the task's own field.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    private static class getContactByNumberTask extends AsyncTask<String, Void, PersonaliseContact> {
        private ContactsDbCallBack contactsDbCallBack;
        private String phone;

        public getContactByNumberTask(String number, ContactsDbCallBack dbCallBack) {
            this.contactsDbCallBack = dbCallBack;
            this.phone = number;
        }

        @Override
        protected PersonaliseContact doInBackground(String... strings) {
            return queryContact();
        }

        @Override
        protected void onPostExecute(PersonaliseContact contact) {
            super.onPostExecute(contact);
            if (contactsDbCallBack != null) {
                contactsDbCallBack.onResult(contact);
            }
        }

        private PersonaliseContact queryContact() {

            PersonaliseContact infos = null;
            try {

                infos = ResourceDb.get().getContactByNumber(phone);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return infos;
        }


    }
}
