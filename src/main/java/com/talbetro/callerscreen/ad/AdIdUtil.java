/*
 * Holds the AdMob ad unit IDs as constants: the start interstitial, the apply interstitial and the
 * missed-call native ad each feed one of the ad tools.
 */
package com.talbetro.callerscreen.ad;

public class AdIdUtil {

    //启动插屏
    public static final String startInterstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    //应用插屏
    public static final String applyInterstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    //礼物插屏
    public static final String giftInterstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    //退出大屏
    public static final String exitInterstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    //错过
    public static final String missedNative = "YOUR_NATIVE_AD_UNIT_ID";
}
