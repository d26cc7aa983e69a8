/*
 * Wraps ShowAnimationDb default-animation queries and inserts in AsyncTasks on the shared thread
 * pool, each reporting to a DbCallBack on the main thread. isDefalutAnimaton checks whether a
 * given entry is the stored default. getDefalutAnimatonInfo fetches the stored default entry.
 * addDefalutAnimatonInfo stores a new default and logs an analytics event for types 5 and 6. Each
 * task catches and prints its exceptions, which turn into a false flag or a null entry.
 */
package com.talbetro.callerscreen.module.animationdb;

import android.os.AsyncTask;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.db.ShowAnimationDb;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

public class DefalutAnimationManager {
    public static void isDefalutAnimaton(HomeInfo homeInfo, DbCallBack dbCallBack) {
        isDefalutAnimatonTask task = new isDefalutAnimatonTask(homeInfo, dbCallBack);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    private static class isDefalutAnimatonTask extends AsyncTask<String, Void, Boolean> {
        private HomeInfo homeInfo;
        private DbCallBack dbCallBack;

        public isDefalutAnimatonTask(HomeInfo homeInfo, DbCallBack dbCallBack) {
            this.homeInfo = homeInfo;
            this.dbCallBack = dbCallBack;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return checkDefalutAnimaton();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (dbCallBack != null) {
                // The entry passed in is handed back unchanged, alongside the result of the check.
                dbCallBack.onResult(aBoolean, homeInfo);
            }
        }

        private Boolean checkDefalutAnimaton() {

            // Starts as false, so a query that throws looks the same to the caller as an entry
            // that is not the default.
            boolean success = false;
            try {
                success = ShowAnimationDb.get().isDefalutAnimaton(homeInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }
    }

    public static void getDefalutAnimatonInfo(DbCallBack dbCallBack) {
        getDefalutAnimatonInfoTask task = new getDefalutAnimatonInfoTask(dbCallBack);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    private static class getDefalutAnimatonInfoTask extends AsyncTask<String, Void, HomeInfo> {
        private DbCallBack dbCallBack;

        public getDefalutAnimatonInfoTask(DbCallBack dbCallBack) {
            this.dbCallBack = dbCallBack;
        }

        @Override
        protected HomeInfo doInBackground(String... strings) {
            return queryInfo();
        }

        @Override
        protected void onPostExecute(HomeInfo homeInfo) {
            super.onPostExecute(homeInfo);
            if (dbCallBack != null) {
                // Success is always reported as true here; a missing default or a failed query
                // shows up only as a null entry.
                dbCallBack.onResult(true, homeInfo);
            }
        }

        private static HomeInfo queryInfo() {

            HomeInfo info = null;
            try {

                info = ShowAnimationDb.get().getDefalutAnimatonInfo();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return info;
        }
    }

    public static void addDefalutAnimatonInfo(HomeInfo homeInfo, DbCallBack dbCallBack) {
        AddDefalutAnimatonInfoTask task = new AddDefalutAnimatonInfoTask(homeInfo, dbCallBack);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    private static class AddDefalutAnimatonInfoTask extends AsyncTask<String, Void, HomeInfo> {
        private DbCallBack dbCallBack;
        private HomeInfo homeInfo;

        public AddDefalutAnimatonInfoTask(HomeInfo homeInfo, DbCallBack dbCallBack) {
            this.dbCallBack = dbCallBack;
            this.homeInfo = homeInfo;
        }

        @Override
        protected HomeInfo doInBackground(String... strings) {
            return addInfo();
        }

        @Override
        protected void onPostExecute(HomeInfo aBoolean) {
            super.onPostExecute(aBoolean);
            if (dbCallBack != null) {
                // The flag is always true; a failed insert is signalled only by a null entry.
                dbCallBack.onResult(true, aBoolean);
            }
        }

        private HomeInfo addInfo() {
            HomeInfo info = null;
            try {
                ShowAnimationDb.get().addDefalutAnimatonInfo(homeInfo);
                // Events are sent only after the insert returns without throwing, and only for
                // entries of type 5 or 6; AnimationManager gives type 6 to entries saved from a
                // bitmap.
                if (homeInfo.getType() == 5 || homeInfo.getType() == 6) {
                    MobclickAgent.onEvent(FlashApplication.getInstance(), "DIY_add_default_animation_count");
                    FlurryAgent.logEvent("DIY_add_default_animation_count");
                }
                // info is assigned last, so an exception from the insert or from either analytics
                // call leaves it null, even when the insert itself succeeded.
                info = homeInfo;
            } catch (Exception e) {
                e.printStackTrace();
                homeInfo = null;
            }
            return info;
        }
    }
}
