package com.talbetro.callerscreen.ad;

import android.content.Context;

import com.talbetro.callerscreen.utils.AppPreferences;
import com.talbetro.callerscreen.utils.CountryUtil;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Singleton that caches one native ad for the missed-call view and reuses it for up to one hour.
 * getAD hands out the cached ad or reloads it. refreshAd loads through AdLoader with video started
 * muted, stores the load time in AppPreferences, keeps the ad, and passes it to the caller's
 * ShowAdLoaded. A separate OnAdLoaded, set with setOnAdLoaded, is told when an ad is opened. Each
 * public entry point acts only in the USA with a network connection.
 */
public class AdmMissTool {
    private static AdmMissTool ourInstance = new AdmMissTool();
    /**
     * Holds the last loaded ad; it is replaced only by a successful load and never cleared here.
     */
    UnifiedNativeAd unNativeAd;
    /**
     * Holds one listener at a time; each setOnAdLoaded call replaces it, and it may stay null.
     */
    OnAdLoaded onAdLoaded;

    public static AdmMissTool getInstance() {
        return ourInstance;
    }

    private AdmMissTool() {
    }


    /**
     * 获取AD
     */
    public void getAD(Context context, ShowAdLoaded showAdLoaded) {
        // With no cached ad, a load starts even when showAdLoaded is null, so the ad is cached for
        // a later call. With a cached ad and a null callback, nothing happens.
        if (CountryUtil.isUSA() && Utils.checkNetworkConnection(context)) {
            // 只有大于60分钟的广告才刷新
            if (unNativeAd == null) {
                refreshAd(context, showAdLoaded);
            } else {
                if (showAdLoaded != null) {
                    // 判断其广告时间距离当前1小时以内
                    if ((System.currentTimeMillis() - AppPreferences.getADTime(context)) > (60000 * 60)) {
                        // 时间大于一小时，重新刷新一次广告
                        refreshAd(context, showAdLoaded);
                    } else {
                        showAdLoaded.showNativeAdLoaded(unNativeAd);
                    }
                }
            }

        }
    }

    /**
     * 刷新通话记录错过广告
     */
    public void refreshAd(final Context context, final ShowAdLoaded showAdLoaded) {
        // The country and network are checked again here because refreshAd is public and can be
        // called without going through getAD.
        if (context!=null&&CountryUtil.isUSA() && Utils.checkNetworkConnection(context)) {
            if (LogE.isLog) {
                LogE.e("wbb", "refreshAd_miss广告");
            }
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            AdLoader adLoader = new AdLoader.Builder(context, AdIdUtil.missedNative)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // 设置获取广告的时间
                            AppPreferences.setADTime(context, System.currentTimeMillis());
                            // Saving the time before caching the ad keeps the one-hour check in
                            // getAD tied to this ad.
                            unNativeAd = unifiedNativeAd;
                            if (showAdLoaded != null) {
                                showAdLoaded.showNativeAdLoaded(unifiedNativeAd);
                            }
                        }
                    }).withNativeAdOptions(adOptions)
                    .withAdListener(new AdListener() {
                        // A failed load is ignored: the callback is not called and any older
                        // cached ad stays in place.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            if (LogE.isLog) {
                                LogE.e("wbb", "展示onAdOpened");
                            }
                            // Reports the open to whichever OnAdLoaded is registered when the ad
                            // is opened, not the one registered when it was loaded.
                            if (onAdLoaded != null) {
                                onAdLoaded.onAdOpened();
                            }

                        }
                    }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }

    }

    public interface OnAdLoaded {
        // 当广告被打开并占用了用户的屏幕,相当于展示广告成功
        void onAdOpened();
    }

    public void setOnAdLoaded(OnAdLoaded onAdLoaded) {
        this.onAdLoaded = onAdLoaded;
    }

    public interface ShowAdLoaded {
        void showNativeAdLoaded(UnifiedNativeAd nativeAd);
    }
}
