/*
 * Checks a configured update server over HTTP on AsyncTask.THREAD_POOL_EXECUTOR and reports the
 * outcome on the main thread. Both checkUpdate overloads send the request built by pingUrl and
 * read the body with readReply. One overload wraps the whole JSON reply in UpdateIconSelect for a
 * NetworkCallback. The other reduces the reply to an update URL, a no-update signal or a failure
 * for an UpdateCallBack. Each call starts its own task, so concurrent checks do not share state.
 */
package com.talbetro.callerscreen.module.update;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.bean.UpdateIconSelect;
import com.talbetro.callerscreen.dialog.DialogUtils;
import com.talbetro.callerscreen.network.NetworkCallback;
import com.talbetro.callerscreen.utils.AppPreferences;
import com.talbetro.callerscreen.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateManager {
    /**
     * The key of the latest version code in the update server's reply.
     */
    public static final String key_version = "version";

    /**
     * Delegates entirely to DialogUtils and returns the dialog that it creates.
     */
    public static AlertDialog showUpdateDialog(Activity activity) {
        return DialogUtils.showUpdateDialog(activity);
    }

    /**
     * The ping request; its base is the update server setting.
     */
    static String pingUrl() {
        // Appends the app's package name, its version name and the fixed flag is_android=1 as
        // query parameters to the stored server address.
        return AppPreferences.getUpdateServer() + "?id=" + Utils.getPackageNameString(FlashApplication.getInstance()) + "&version=" + Utils.getVersionName(FlashApplication.getInstance()) + "&is_android=1";
    }

    /**
     * The reply's body as one string.
     */
    static String readReply(HttpURLConnection conn) throws IOException {
        StringBuilder sb = new StringBuilder();
        String temp;

        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        // Line breaks are dropped when the lines are joined, which makes no difference to JSON
        // parsing.
        while ((temp = reader.readLine()) != null) {
            sb.append(temp);
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Asks the update server off the main thread and hands its reply to callback as key-value
     * data, with the HTTP status.
     */
    public static void checkUpdate(final NetworkCallback<UpdateIconSelect> callback) {
        new AsyncTask<Void, Void, Object>() {
            // Written in doInBackground and read in onPostExecute; it stays 0 if the connection
            // failed before a status arrived.
            private int statusCode;

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the request, so onStart comes before onSuccess or
                // onFailure, and onFinish always comes last.
                callback.onStart(null);
            }

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(pingUrl()).openConnection();
                    conn.setConnectTimeout(15 * 1000);
                    statusCode = conn.getResponseCode();
                    // A non-200 status is returned as an Exception rather than thrown, so
                    // onPostExecute passes it to onFailure together with the status.
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        return new Exception("HTTP " + statusCode);
                    }
                    return new UpdateIconSelect(new JSONObject(readReply(conn)));
                } catch (Exception e) {
                    // Network and JSON errors are also returned as the result; onPostExecute
                    // treats anything that is not an UpdateIconSelect as a failure.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof UpdateIconSelect) {
                    callback.onSuccess((UpdateIconSelect) result, statusCode, null);
                } else {
                    callback.onFailure((Exception) result, statusCode, null);
                }
                callback.onFinish(null);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void checkUpdate(UpdateCallBack updateCallBack){
        UpdateTask updateTask=new UpdateTask(updateCallBack);
        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * Encodes three outcomes in one String: a URL means an update, the word no means no update,
     * and null means failure.
     */
    private static class UpdateTask extends AsyncTask<Void, Void, String> {
        private UpdateCallBack updateCallBack;
        public UpdateTask(UpdateCallBack updateCallBack) {
            this.updateCallBack=updateCallBack;
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchUpdateUrl();
        }

        private static String fetchUpdateUrl() {
            try {
                URL url = new URL(pingUrl());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15 * 1000);
                conn.setRequestMethod("GET");

                // The reply must carry integer status and in_control values, and only status 1
                // with in_control 0 yields a URL or no. Any other pair, a non-200 reply or a
                // missing key returns null, so it reaches onFailure rather than onNoUpdate.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    JSONObject obj = new JSONObject(readReply(conn));
                    int result = obj.getInt("status");
                    int under_control = obj.getInt("in_control");

                    if (result == 1 && under_control == 0) {
                        String update_url = obj.getString("update_url");
                        // An empty update_url counts as no update: status 1, in_control 0 and an
                        // empty update_url give the word no.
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
            // Null or empty means failure. Each callback call is skipped when updateCallBack is
            // null.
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
