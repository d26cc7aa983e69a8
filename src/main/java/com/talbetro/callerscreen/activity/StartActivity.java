/*
 * Acts as the launch screen and decides when, and with what extras, MainActivity is opened.
 * initView builds the full-screen layout and the first-run start button. initData reads the fields
 * initView sets, so initView must run first. With no stored last version, initData shows the start
 * button and privacy text and waits for a tap. Otherwise, in the USA with a network connection, it
 * loads the start interstitial and opens MainActivity about 2000 ms after the load result arrives,
 * with a 4000 ms timer as a fallback. In any other case it opens MainActivity after 2000 ms.
 */
package com.talbetro.callerscreen.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.ad.AdMobStartInterstitialTool;
import com.talbetro.callerscreen.module.animationresource.AnimationResourceManager;
import com.talbetro.callerscreen.service.NLService;
import com.talbetro.callerscreen.utils.AppPreferences;
import com.talbetro.callerscreen.utils.CountryUtil;
import com.talbetro.callerscreen.utils.PermissionUtil;
import com.talbetro.callerscreen.utils.TypeFaceUtil;
import com.talbetro.callerscreen.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

public class StartActivity extends BaseActivity {

    /**
     * Hidden in the layout until initData finds no stored last version; tapping it is the only way
     * forward on a first launch.
     */
    private FrameLayout mStartStart;
    /**
     * Shown together with the start button on a first launch, with its links made clickable.
     */
    private TextView mStartPrivacyPolicy;
    // 开始加载广告的时间
    long startTime;
    // 是否已跳转到主页
    boolean isADLoad=false;

    /**
     * Looks up every view used later and applies the Roboto Regular face to the three text views;
     * it does not decide which views are visible.
     */
    @Override
    protected final void initView() {
        // Hides the status bar so the launch screen fills the display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        TextView startName = (TextView) findViewById(R.id.start_name);
        mStartStart = (FrameLayout) findViewById(R.id.start_start);
        TextView mStartBtn = (TextView) findViewById(R.id.fl_btn);
        mStartPrivacyPolicy = (TextView) findViewById(R.id.start_privacy_policy);

        Typeface regularTypeface = TypeFaceUtil.getRobotoRegular();
        startName.setTypeface(regularTypeface);
        mStartBtn.setTypeface(regularTypeface);
        mStartPrivacyPolicy.setTypeface(regularTypeface);


        // The first-launch exit: it opens MainActivity with isUserFirst set to true, stores the
        // current version name, logs the click to Flurry and Umeng, then closes this screen.
        mStartStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                intent.putExtra("isUserFirst", true);
                startActivity(intent);
                AppPreferences.setNewVersion(Utils.getVersionName(StartActivity.this));
                FlurryAgent.logEvent("startfirst_button_click_count");
                MobclickAgent.onEvent(StartActivity.this, "startfirst_button_click_count");
                finish();
            }
        });
    }

    /**
     * Branches on the stored last version, the country and the network state to choose how
     * MainActivity is opened. On every path it then re-toggles the notification listener when
     * allowed and records the first-use time.
     */
    @Override
    protected final void initData() {
        super.initData();

        // Runs on every launch path, before the first-run check.
        AnimationResourceManager.initAnimationResource();

        // 第一次启动app
        if (AppPreferences.getLastVersion() == null) {
            mStartStart.setVisibility(View.VISIBLE);
            mStartPrivacyPolicy.setVisibility(View.VISIBLE);
            // Without LinkMovementMethod, links inside the privacy text would display but not
            // respond to taps.
            mStartPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
            MobclickAgent.onEvent(StartActivity.this, "startfirst_show_count");
            // Sends the Flurry show event 800 ms later, while the Umeng event above goes out at
            // once.
            Handler newHandler = new Handler();
            newHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FlurryAgent.logEvent("startfirst_show_count");
                }
            }, 800);

        } else {
            // 以前启动过,非第一次启动，判断是不是美国并且是否有网
            if(CountryUtil.isUSA()&&Utils.checkNetworkConnection(FlashApplication.getInstance())){
                // 增加固定的启动时间
                Handler handler = new Handler();
                // Fallback for when neither ad callback has opened MainActivity within 4000 ms. It
                // calls finish in both cases, and it is the only code on the ad path that closes
                // this screen, because the listener below never calls finish.
                handler.postDelayed(new Runnable(){
                    public void run() {
                        if(!isADLoad){
                            isADLoad=true;
                            Intent intent = new Intent(StartActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                },4000);

                // Taken just before the ad request, so timeDiff in the listener measures how long
                // loading took.
                startTime = System.currentTimeMillis();

                // The load and failure callbacks run the same steps. Whichever of them, or the
                // 4000 ms timer, first sees isADLoad as false sets it, and only that one opens
                // MainActivity.
                final AdMobStartInterstitialTool.LoadedAdListener listener=new AdMobStartInterstitialTool.LoadedAdListener() {
                    @Override
                    public void onAdLoaded() {
                        if(!isADLoad){
                            isADLoad=true;
                            long timeDiff = System.currentTimeMillis() - startTime;
                            // This gives the screen a minimum of about 2000 ms. A result after
                            // 2500 ms opens MainActivity at once. A result after 500 ms waits the
                            // other 1500 ms, so MainActivity opens at about 2000 ms.
                            if(timeDiff>=2000){
                                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                                startActivity(intent);}
                            else{
                                // 延迟ad已经加载好了的时间
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable(){
                                    public void run() {
                                        Intent intent = new Intent(StartActivity.this, MainActivity.class);
                                        startActivity(intent);
                                    }
                                },2000 - timeDiff);
                            }
                        }
                    }
                    @Override
                    public void onAdFailed(int errorCode) {
                        // The error code is ignored; a failure at 700 ms also waits the remaining
                        // 1300 ms before opening MainActivity.
                        if(!isADLoad){
                            isADLoad=true;
                            long timeDiff = System.currentTimeMillis() - startTime;
                            if(timeDiff>=2000){
                                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                            else{
                                // 延迟ad已经加载好了的时间
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable(){
                                    public void run() {
                                        Intent intent = new Intent(StartActivity.this, MainActivity.class);
                                        startActivity(intent);
                                    }
                                },2000 - timeDiff);
                            }
                        }
                    }
                };
                // The tool does not check country or network itself, so this call is reached only
                // after the check above passed.
                AdMobStartInterstitialTool.getInstance().initStartInterstitialAd(listener);


            }else{
                // Outside the USA or without a network connection, no ad is requested and
                // MainActivity opens after a fixed 2000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(StartActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 2000);

            }
        }

        // Notification listener access is checked only on Lollipop and later; without it the
        // service is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean permission = PermissionUtil.notificationListenerEnable();
            if (permission) {
                this.toggleNotificationListenerService();
            }
        }
        // 记录首次使用的时间
        if (AppPreferences.getLastDays() == 0) {
            AppPreferences.setLastDays(System.currentTimeMillis());
        }
    }

    /**
     * Disables and then enables NLService in two calls, leaving the component enabled.
     * DONT_KILL_APP keeps the app process running. Any exception is printed and otherwise ignored.
     */
    private void toggleNotificationListenerService() {
        try {
            PackageManager pm = getPackageManager();
            ComponentName cn = new ComponentName(this, NLService.class);
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
