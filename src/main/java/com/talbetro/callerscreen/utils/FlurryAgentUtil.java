package com.talbetro.callerscreen.utils;

import com.flurry.android.FlurryAgent;

/**
 * Flurry events of the end-call report, named as their Umeng twins.
 */
public class FlurryAgentUtil {
    public static void newCallEndSuccess() {
        FlurryAgent.logEvent("end_call_not_success");
    }

    public static void newCallEndFailed() {
        FlurryAgent.logEvent("end_call_not_failed");
    }
}
