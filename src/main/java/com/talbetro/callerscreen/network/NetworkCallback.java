package com.talbetro.callerscreen.network;

/**
 * Reports one network request on the main thread: onStart, then onSuccess or onFailure, then
 * onFinish.
 */
public interface NetworkCallback<T> {
    void onStart(Object tag);

    void onSuccess(T result, int statusCode, Object tag);

    void onFailure(Exception error, int statusCode, Object tag);

    void onFinish(Object tag);
}
