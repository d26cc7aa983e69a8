/*
 * Binds a Google native ad to its layout: it finds the headline, body, button and icon views,
 * tells the ad view which is which, fills them in, and then hands the ad over.
 */
package com.talbetro.callerscreen.ad;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetro.callerscreen.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdUtil {
    /**
     * Fills the ad_misscall views from the native ad and registers the ad on the view. Parts the
     * ad lacks are hidden.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
        ImageView icon = adView.findViewById(R.id.ad_icon);
        // These calls tell the ad SDK which view shows which asset, so that it can handle clicks
        // and impressions on those views.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setIconView(icon);

        headline.setText(nativeAd.getHeadline());
        // An absent body or button hides its view, so it leaves no empty space in the layout.
        body.setVisibility(nativeAd.getBody() == null ? View.GONE : View.VISIBLE);
        body.setText(nativeAd.getBody());
        callToAction.setVisibility(nativeAd.getCallToAction() == null ? View.GONE : View.VISIBLE);
        callToAction.setText(nativeAd.getCallToAction());
        NativeAd.Image image = nativeAd.getIcon();
        icon.setVisibility(image == null ? View.GONE : View.VISIBLE);
        if (image != null) {
            icon.setImageDrawable(image.getDrawable());
        }
        // setNativeAd comes last, once every asset view is set and filled, so the SDK registers
        // the finished view.
        adView.setNativeAd(nativeAd);
    }
}
