/*
 * Receives a looked-up contact name, or notice that none was found.
 */
package com.talbetro.callerscreen.module.contacticon;

public interface NameCallBack {
    void onSuccess(String contactNmae);
    void onFailure();
}
