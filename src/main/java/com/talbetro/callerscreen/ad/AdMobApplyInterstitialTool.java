package com.talbetro.callerscreen.ad;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.utils.CountryUtil;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Singleton that loads an interstitial and shows it as soon as it has loaded. It acts only in the
 * USA with a network connection. The isloading flag is set before a request and cleared on load or
 * failure, so a second call while a request is pending is ignored. Each new request builds a fresh
 * InterstitialAd and replaces the previous one.
 */
public class AdMobApplyInterstitialTool {
    private static AdMobApplyInterstitialTool ourInstance = new AdMobApplyInterstitialTool();
    InterstitialAd applyInterstitialAd;
    /**
     * Shared across calls; while true, showApplyInterstitialAd does nothing apart from its
     * logging.
     */
    boolean isloading = false;

    public static AdMobApplyInterstitialTool getInstance() {
        return ourInstance;
    }

    private AdMobApplyInterstitialTool() {
    }

    /**
     * Does nothing outside the USA; offline it only logs.
     */
    public void showApplyInterstitialAd() {
        if (CountryUtil.isUSA()) {
            if (Utils.checkNetworkConnection(FlashApplication.getInstance())) {
                if (LogE.isLog) {
                    LogE.e("wbb", "有网");
                }

                if (!isloading) {
                    isloading = true;
                    applyInterstitialAd = new InterstitialAd(FlashApplication.getInstance());
                    applyInterstitialAd.setAdUnitId(AdIdUtil.applyInterstitial);
                    applyInterstitialAd.loadAd(new AdRequest.Builder().build());
                    applyInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            isloading = false;
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            isloading = false;
                            // Shows the ad from the field, which is the one this listener was set
                            // on, because no new request can start while isloading is true.
                            if (applyInterstitialAd != null) {
                                applyInterstitialAd.show();
                            }
                        }
                    });
                }
            } else {
                if (LogE.isLog) {
                    LogE.e("wbb", "无网");
                }

            }
        }
    }
}
