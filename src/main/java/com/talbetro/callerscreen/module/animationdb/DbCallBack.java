/*
 * Receives a database task's success flag and the entry it concerns, possibly null.
 */
package com.talbetro.callerscreen.module.animationdb;

import com.talbetro.callerscreen.bean.HomeInfo;

public interface DbCallBack {
    public void onResult(boolean success,HomeInfo info);
}
