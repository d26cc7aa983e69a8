package com.android.internal.telephony;

/**
 * The hidden telephony interface that Utils.endCall reaches through reflection; apps ship their
 * own copy to call it.
 */
public interface ITelephony {
    boolean endCall();
}
