/*
 * Singleton that splits loading the start interstitial from showing it. initStartInterstitialAd
 * builds a new InterstitialAd, replacing any earlier one, starts loading it, and passes the result
 * to the given listener. It checks neither country nor network. showStartInterstitialAd later
 * shows the ad only in the USA, with a network connection, and once it has loaded; otherwise it
 * does nothing. StartActivity uses the load callbacks only to time its move to MainActivity.
 */
package com.talbetro.callerscreen.ad;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.utils.CountryUtil;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobStartInterstitialTool {
    private static AdMobStartInterstitialTool ourInstance = new AdMobStartInterstitialTool();
    // 插屏广告
    private InterstitialAd satrtInterstitialAd;

    public static AdMobStartInterstitialTool getInstance() {
        return ourInstance;
    }

    private AdMobStartInterstitialTool() {
    }


    /**
     * 初始化插屏广告
     */
    public void initStartInterstitialAd(final LoadedAdListener listener) {
        if (LogE.isLog) {
            LogE.e("wbb", "有网");
        }
        satrtInterstitialAd = new InterstitialAd(FlashApplication.getInstance());
        satrtInterstitialAd.setAdUnitId(AdIdUtil.startInterstitial);
        satrtInterstitialAd.loadAd(new AdRequest.Builder().build());
        satrtInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (LogE.isLog) {
                    LogE.e("wbb", "initStartInterstitialAd_onAdFailedToLoad: " + i);
                }
                if (listener != null) {
                    listener.onAdFailed(i);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (LogE.isLog) {
                    LogE.e("wbb", "initStartInterstitialAd_onAdLoaded");
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /**
     * 展示AD
     */
    public void showStartInterstitialAd() {
        if (CountryUtil.isUSA()) {
            if (Utils.checkNetworkConnection(FlashApplication.getInstance())) {
                if (LogE.isLog) {
                    LogE.e("wbb", "展示插屏广告有网");
                }
                // Calling this before initStartInterstitialAd, or before loading finishes, shows
                // nothing, because the field is null or not yet loaded.
                if (satrtInterstitialAd != null && satrtInterstitialAd.isLoaded()) {
                    satrtInterstitialAd.show();
                }
            } else {
                if (LogE.isLog) {
                    LogE.e("wbb", "无网");
                }

            }
        }
    }

    /**
     * Receives exactly one of the two callbacks for each initStartInterstitialAd call, whichever
     * the AdListener reports.
     */
    public interface LoadedAdListener {
        // 加载失败
        void onAdFailed(int code);

        // 加载完成
        void onAdLoaded();
    }
}
