/*
 * Reports an update check: new download URL, no update, or failure.
 */
package com.talbetro.callerscreen.module.update;

public interface UpdateCallBack {
    void onUpdate(String url);
    void onNoUpdate();
    void onFailure();
}
