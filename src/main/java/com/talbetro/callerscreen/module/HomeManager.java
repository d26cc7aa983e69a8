/*
 * Builds the list of rows for the home screen off the main thread and hands it to a callback on
 * the main thread. loadHomeData starts a HomeTask on the shared AsyncTask thread pool. Its
 * background step reads the stored animation entries from ResourceDb and falls back to
 * AnimationResourceManager when that read returns null. It then marks default entries through
 * ShowAnimationDb, turns each raw name into an icon id and a display name, and inserts extra rows.
 * onPostExecute passes the result, which may be null, to the callback.
 */
package com.talbetro.callerscreen.module;

import android.os.AsyncTask;
import android.os.Build;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.db.ResourceDb;
import com.talbetro.callerscreen.db.ShowAnimationDb;
import com.talbetro.callerscreen.module.animationresource.AnimationResourceManager;
import com.talbetro.callerscreen.utils.PermissionUtil;
import com.talbetro.callerscreen.utils.Utils;

import java.util.ArrayList;

public class HomeManager {
    public static void loadHomeData(CallBack callBack) {
        HomeTask task = new HomeTask(callBack);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    public static interface CallBack {
        public void success(ArrayList<HomeInfo> infos);
    }

    private static class HomeTask extends AsyncTask<String, Void, ArrayList<HomeInfo>> {
        private CallBack callBack;

        public HomeTask(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected ArrayList<HomeInfo> doInBackground(String... params) {
            return loadHomeInfos();
        }

        @Override
        protected void onPostExecute(ArrayList<HomeInfo> homeInfos) {
            super.onPostExecute(homeInfos);
            if (callBack != null) {
                callBack.success(homeInfos);
            }
        }

        /**
         * The DIY row goes in at index 1 only when there are at least two entries, so it lands
         * after the first. The header row is added afterwards at index 0 and shifts everything
         * down. For example, entries [A, B] on Lollipop or later with the notification listener
         * off give [header, A, DIY, B].
         */
        private static ArrayList<HomeInfo> loadHomeInfos() {
            ArrayList<HomeInfo> homeInfos = (ArrayList<HomeInfo>) ResourceDb.get().getAnimationInfos();
            if (homeInfos == null) {

                homeInfos = AnimationResourceManager.addAnimationResource();
            }
            if (homeInfos != null) {
                for (HomeInfo homeInfo : homeInfos) {
                    // A matching default is both flagged as default and preselected; other entries
                    // keep whatever flags they already had.
                    boolean isDefault = ShowAnimationDb.get().isDefalutAnimaton(homeInfo);
                    if (isDefault == true) {
                        homeInfo.setIsdefault(true);
                        homeInfo.setIsselect(true);
                    }
                    // The icon id is looked up from the raw name before the next line replaces
                    // that name with its display form, so these two lines must stay in this order.
                    homeInfo.setIconid(Utils.getIconId(homeInfo.getName()));
                    homeInfo.setName(Utils.getName(homeInfo.getName()));
                }

            }
            if (homeInfos != null) {
                if (homeInfos.size() > 0) {
                    if (homeInfos.size() > 1) {
                        HomeInfo info = new HomeInfo();
                        info.setType(4);
                        info.setName(FlashApplication.getInstance().getString(R.string.diy_your_own_flash));
                        info.setIconid(R.drawable.bg_item_diy);
                        homeInfos.add(1, info);
                    }


                    // Below API 21, or when notification listener access is already enabled, no
                    // header row is added.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !PermissionUtil.notificationListenerEnable()) {

                        HomeInfo info = new HomeInfo();
                        info.setType(HomeInfo.VerticalList);

                        homeInfos.add(0, info);
                    }
                }
            }
            return homeInfos;
        }
    }

}
