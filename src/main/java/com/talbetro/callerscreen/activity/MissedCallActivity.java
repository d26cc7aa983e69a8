/*
 * Shows a missed-call screen with the caller's number, the current time, and a native ad. It also
 * offers buttons to call back, text back, open settings, or close, and every button ends by
 * finishing the activity. initView looks up the views and attaches the click listeners. initData
 * then reads the "phone" intent extra into the shared phone field, which the call and message
 * listeners read later. Ads come through the AdmMissTool singleton: a loaded ad is placed into the
 * ad card, and opening the ad closes this screen. onDestroy asks the same singleton to refresh its
 * ad.
 */
package com.talbetro.callerscreen.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.ad.AdUtil;
import com.talbetro.callerscreen.ad.AdmMissTool;
import com.talbetro.callerscreen.utils.CallLogUtils;
import com.talbetro.callerscreen.utils.DateUtil;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.TypeFaceUtil;
import com.talbetro.callerscreen.utils.Utils;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.Date;

public class MissedCallActivity extends BaseActivity {

    private TextView mMisscallAppName;
    private ImageView mMisscallMore;
    private ImageView mMisscallClose;
    private TextView mMisscallText;
    private TextView mMisscallPhone;
    private TextView mMisscallTime;
    private CardView mMisscallCall;
    private TextView mMisscallCallText;
    private CardView mMisscallMessage;
    private TextView mMisscallMessageText;
    /**
     * Set only in initData from the "phone" extra, so it stays null when the launching intent
     * lacks that extra; both action listeners check for null before using it.
     */
    String phone;
    /**
     * Holds at most one ad view at a time, because each loaded ad clears the card before adding
     * its own view.
     */
    CardView mMisscallAd;

    @Override
    protected final void initView() {
        // requestWindowFeature must come before setContentView; calling it after content is added
        // makes Android throw an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_misscall);


        mMisscallAppName = (TextView) findViewById(R.id.misscall_app_name);
        mMisscallMore = (ImageView) findViewById(R.id.misscall_more);
        mMisscallClose = (ImageView) findViewById(R.id.misscall_close);
        mMisscallText = (TextView) findViewById(R.id.misscall_text);
        mMisscallPhone = (TextView) findViewById(R.id.misscall_phone);
        mMisscallTime = (TextView) findViewById(R.id.misscall_time);
        mMisscallCall = (CardView) findViewById(R.id.misscall_call);
        mMisscallCallText = (TextView) findViewById(R.id.misscall_call_text);
        mMisscallMessage = (CardView) findViewById(R.id.misscall_message);
        mMisscallMessageText = (TextView) findViewById(R.id.misscall_message_text);
        mMisscallAd = (CardView) findViewById(R.id.misscall_ad);
        // One shared Typeface for all texts; only the app name is also made bold.
        Typeface fontRobotoRegular = TypeFaceUtil.getRobotoRegular();
        mMisscallAppName.setTypeface(fontRobotoRegular, Typeface.BOLD);
        mMisscallText.setTypeface(fontRobotoRegular);
        mMisscallPhone.setTypeface(fontRobotoRegular);
        mMisscallTime.setTypeface(fontRobotoRegular);
        mMisscallCallText.setTypeface(fontRobotoRegular);
        mMisscallMessageText.setTypeface(fontRobotoRegular);

        mMisscallCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no number this only closes the screen, so a tap never dials an empty
                // number.
                if (phone != null) {
                    Utils.callPhone(MissedCallActivity.this, phone);
                }
                finish();
            }
        });

        mMisscallMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The try also covers startActivity, so a failure such as no activity handling the
                // SMS intent is printed and the screen still finishes below.
                try {
                    if (phone != null) {

                        // Numbers that CallLogUtils treats as unknown get a toast instead of an
                        // SMS composer, since there is no one to text back.
                        if (!CallLogUtils.isUnkonwnNumber(phone)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setType("vnd.android-dir/mms-sms");
                            intent.setData(Uri.parse("smsto:" + phone));
                            // Starts the composer in a new, cleared task instead of on top of this
                            // screen, which finishes right after.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MissedCallActivity.this, getResources().getString(R.string.unknow_call), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();

            }
        });
        mMisscallMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens in a new task and this screen closes, so pressing Back from
                // settings does not return here.
                Intent intent = new Intent(MissedCallActivity.this, SettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        mMisscallClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected final void initData() {
        super.initData();

        // Runs after initView has looked up mMisscallPhone, which this method relies on.
        phone = getIntent().getStringExtra("phone");
        if (phone != null) {
            mMisscallPhone.setText(phone);
        }
        // The time shown is when this screen was built, taken from new Date(), not a time read
        // from the call log.
        String format = DateUtil.getFormatTime(new Date());
        mMisscallTime.setText(format);

        if (LogE.isLog) {
            LogE.e("wbb", "initData");
        }


        AdmMissTool.getInstance().getAD(this, new AdmMissTool.ShowAdLoaded() {
            @Override
            public void showNativeAdLoaded(UnifiedNativeAd view) {

                if (LogE.isLog) {
                    LogE.e("wbb", "加载出广告");
                }

                // The ad layout is inflated fresh for each ad and filled by AdUtil before it
                // replaces whatever the card held.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_misscall, null);
                new AdUtil().populateUnifiedNativeAdView(view, adView);
                mMisscallAd.removeAllViews();
                mMisscallAd.addView(adView);
            }
        });

        // Registered on the shared singleton, so when a user opens the ad, this activity finishes.
        AdmMissTool.getInstance().setOnAdLoaded(new AdmMissTool.OnAdLoaded() {
            @Override
            public void onAdOpened() {
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LogE.isLog) {
            LogE.e("wbb", "onResume");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (LogE.isLog) {
            LogE.e("wbb", "onDestroy");
        }
        // Passes the application context because this activity is being destroyed and must not be
        // handed to the singleton; the callback is null since no screen is waiting for the result.
        AdmMissTool.getInstance().refreshAd(getApplicationContext(), null);
    }


}
