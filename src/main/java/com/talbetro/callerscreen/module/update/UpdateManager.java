package com.talbetro.callerscreen.module.update;

import android.os.AsyncTask;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateManager {
    public static void checkUpdate(UpdateCallBack updateCallBack){
        UpdateTask updateTask=new UpdateTask(updateCallBack);
        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    private static class UpdateTask extends AsyncTask<Void, Void, String> {
        private UpdateCallBack updateCallBack;
        public UpdateTask(UpdateCallBack updateCallBack) {
            this.updateCallBack=updateCallBack;
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchUpdateUrl();
        }

        /**
         * Returns the update URL when status is 1, in_control is 0 and update_url is non-empty.
         * Returns "no" when update_url is empty under those same conditions. Returns null in every
         * other case: a non-200 reply, other status values, missing keys, or any exception.
         */
        private static String fetchUpdateUrl() {
            try {
                String urlStr = "https://updates.example/gonglue_xilie/ping.php?id=" + Utils.getPackageNameString(FlashApplication.getInstance()) + "&version=" + Utils.getVersionName(FlashApplication.getInstance()) + "&is_android=1";
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Only connecting is limited to 15 s. Reading the body has no limit set here.
                conn.setConnectTimeout(15 * 1000);
                conn.setRequestMethod("GET");

                if (conn.getResponseCode() == 200) {
                    StringBuilder sb = new StringBuilder();
                    String temp;

                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // readLine drops line breaks, so a multi-line body is joined into one string
                    // before parsing.
                    while ((temp = reader.readLine()) != null) {
                        sb.append(temp);
                    }
                    JSONObject obj = new JSONObject(sb.toString());
                    int result = obj.getInt("status");
                    int under_control = obj.getInt("in_control");

                    if (result == 1 && under_control == 0) {
                        // getString throws on a missing key, so the catch below turns that into
                        // null.
                        String update_url = obj.getString("update_url");
                        if (update_url != null && !update_url.equals("")) {
                            return update_url;
                        } else
                            return "no";
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String updateUrl) {
            super.onPostExecute(updateUrl);
            // null or "" means onFailure, and "no" means onNoUpdate. A server update_url that is
            // literally "no" is therefore reported as no update.
            if(updateUrl==null||updateUrl.equals("")){
                if(updateCallBack!=null){
                    updateCallBack.onFailure();
                }

            }else if("no".equals(updateUrl)){
                if(updateCallBack!=null)
                    updateCallBack.onNoUpdate();
            }else {
                if(updateCallBack!=null){
                    updateCallBack.onUpdate(updateUrl);
                }

            }
        }
    }


}
