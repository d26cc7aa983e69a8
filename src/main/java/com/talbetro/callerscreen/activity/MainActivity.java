/*
 * Runs the home screen: a two-column grid of home items, a left drawer of settings switches and
 * links, a first-run permission dialog, and optional interstitial ads with a gift icon. The
 * BaseActivity hooks split setup: initView builds the views and registers a local broadcast
 * receiver, initListener shows the permission dialog or preloads the ads, and initData syncs the
 * switches, checks for updates and loads home data through HomeManager. Each DATA_UPDATE_BROADCAST
 * reloads the home data, and onDestroy unregisters the receiver. Fields set by
 * showPermissionDialog and the ad loaders are read later by onResume, onKeyDown and the gift icon.
 */
package com.talbetro.callerscreen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.ad.AdMobStartInterstitialTool;
import com.talbetro.callerscreen.adapter.HomeRecycleAdapter;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.bean.PersonaliseContact;
import com.talbetro.callerscreen.bean.UpdateIconSelect;
import com.talbetro.callerscreen.db.ResourceDb;
import com.talbetro.callerscreen.module.HomeManager;
import com.talbetro.callerscreen.module.update.UpdateManager;
import com.talbetro.callerscreen.network.NetworkCallback;
import com.talbetro.callerscreen.receiver.LocalBroadcastReceiver;
import com.talbetro.callerscreen.utils.AppPreferences;
import com.talbetro.callerscreen.utils.CountryUtil;
import com.talbetro.callerscreen.utils.LocalBroadcastActions;
import com.talbetro.callerscreen.utils.PermissionUtil;
import com.talbetro.callerscreen.utils.TypeFaceUtil;
import com.talbetro.callerscreen.utils.UmengUtil;
import com.talbetro.callerscreen.utils.Utils;
import com.talbetro.callerscreen.viewanimator.AnimationListener;
import com.talbetro.callerscreen.viewanimator.ViewAnimator;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that a single onClick switch handles the drawer toggle and every
 * drawer entry, and onCallListener so that the local broadcast receiver can call back into
 * OnBroadcastReceived.
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener, LocalBroadcastReceiver.onCallListener {

    /**
     * Shared by both checks in onResume, so that the notification-permission-open events are
     * logged at most once per activity instance, whichever check sees the permission first.
     */
    private boolean isTongjiGuo = false;
    private DrawerLayout mDrawerLayout;
    private FrameLayout mDrawerLeftCallshowClick;
    private FrameLayout mDrawerLeftFlashClick;
    private FrameLayout mDrawerLeftContactsClick;
    private FrameLayout mDrawerLeftRateUsClick;
    private FrameLayout mDrawerLeftFeedbackClick;
    private FrameLayout mDrawerLeftCheckUpdateClick;
    private ImageView mMianLeft;
    private TextView mTitle;
    private TextView mDrawerLeftAppname;
    private TextView mDrawerLeftCallshowTv;
    private Switch mDrawerLeftCallshowSwitch;
    private TextView mDrawerLeftFlashTv;
    Switch mDrawerLeftFlashSwitch;
    private TextView mDrawerLeftContacts;
    private TextView mDrawerLeftRateUs;
    private TextView mDrawerLeftFeedback;
    private TextView mDrawerLeftCheckUpdate;
    ProgressBar mMainProgress;

    private FrameLayout mDrawerLeftLanguageClick;
    private TextView mDrawerLeftLanguage;

    private RecyclerView mMainRlv;
    HomeRecycleAdapter homeRecycleAdapter;


    private LocalBroadcastReceiver localBroadcastReceiver;

    /**
     * True while the gift wiggle animation runs; giftAnimal sets it and the animation's stop
     * listener clears it, so repeated calls never stack animations.
     */
    boolean isStart = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored channel is passed to Utils only when it is non-empty.
        if (!"".equals(AppPreferences.GetChannel(getApplicationContext()))) {
            Utils.SetChannel(getApplicationContext(), AppPreferences.GetChannel(getApplicationContext()));
        }
    }

    @Override
    protected final void initView() {
        // Registers this instance with the application object before any view is built.
        FlashApplication.getInstance().setListActivity(this);

        setContentView(R.layout.activity_main);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMianLeft = (ImageView) findViewById(R.id.mian_left);
        mTitle = (TextView) findViewById(R.id.title);
        mMainRlv = (RecyclerView) findViewById(R.id.main_rlv);

        mDrawerLeftAppname = (TextView) findViewById(R.id.drawer_left_appname);
        mDrawerLeftCallshowClick = (FrameLayout) findViewById(R.id.drawer_left_callshow_click);
        mDrawerLeftCallshowTv = (TextView) findViewById(R.id.drawer_left_callshow_tv);
        mDrawerLeftCallshowSwitch = (Switch) findViewById(R.id.drawer_left_callshow_switch);
        mDrawerLeftFlashClick = (FrameLayout) findViewById(R.id.drawer_left_flash_click);
        mDrawerLeftFlashTv = (TextView) findViewById(R.id.drawer_left_flash_tv);
        mDrawerLeftFlashSwitch = (Switch) findViewById(R.id.drawer_left_flash_switch);
        mDrawerLeftContacts = (TextView) findViewById(R.id.drawer_left_contacts);
        mDrawerLeftRateUs = (TextView) findViewById(R.id.drawer_left_rate_us);
        mDrawerLeftFeedback = (TextView) findViewById(R.id.drawer_left_feedback);
        mDrawerLeftCheckUpdate = (TextView) findViewById(R.id.drawer_left_check_update);

        mDrawerLeftContactsClick = (FrameLayout) findViewById(R.id.drawer_left_contacts_click);
        mDrawerLeftRateUsClick = (FrameLayout) findViewById(R.id.drawer_left_rate_us_click);
        mDrawerLeftFeedbackClick = (FrameLayout) findViewById(R.id.drawer_left_feedback_click);
        mDrawerLeftCheckUpdateClick = (FrameLayout) findViewById(R.id.drawer_left_check_update_click);

        mDrawerLeftLanguageClick = (FrameLayout) findViewById(R.id.drawer_left_language_click);
        mDrawerLeftLanguage = (TextView) findViewById(R.id.drawer_left_language);
        mMainProgress = (ProgressBar) findViewById(R.id.main_progress);
        gift = (ImageView) findViewById(R.id.gift);

        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon hides itself first; the ad is shown only if it has finished loading,
                // and a fresh ad is then requested, whose load listener makes the icon visible
                // again.
                gift.setVisibility(View.GONE);
                showGiftInterstitial();
                giftInterstitial();
                MobclickAgent.onEvent(MainActivity.this, "ad_gift_click");
            }
        });

        Typeface roboto_regular = TypeFaceUtil.getRobotoRegular();
        mTitle.setTypeface(roboto_regular);
        mDrawerLeftAppname.setTypeface(roboto_regular);
        mDrawerLeftCallshowTv.setTypeface(roboto_regular);
        mDrawerLeftFlashTv.setTypeface(roboto_regular);
        mDrawerLeftContacts.setTypeface(roboto_regular);
        mDrawerLeftRateUs.setTypeface(roboto_regular);
        mDrawerLeftFeedback.setTypeface(roboto_regular);
        mDrawerLeftCheckUpdate.setTypeface(roboto_regular);
        mDrawerLeftLanguage.setTypeface(roboto_regular);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Items of type HomeInfo.VerticalList fill both columns and all other items take one. For
        // example, with a VerticalList at position 0 followed by four cards, the grid shows one
        // full-width row and then two rows of two.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // homeRecycleAdapter is assigned a few lines below, before the layout manager ever
                // asks for span sizes.
                int type = homeRecycleAdapter.getLookUpType(position);
                if (type == HomeInfo.VerticalList) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mMainRlv.setLayoutManager(gridLayoutManager);
        mMainRlv.setHasFixedSize(true);

        homeRecycleAdapter = new HomeRecycleAdapter(this);
        mMainRlv.setAdapter(homeRecycleAdapter);

        mMianLeft.setOnClickListener(this);
        mDrawerLeftCallshowClick.setOnClickListener(this);
        mDrawerLeftFlashClick.setOnClickListener(this);
        mDrawerLeftContactsClick.setOnClickListener(this);
        mDrawerLeftRateUsClick.setOnClickListener(this);
        mDrawerLeftFeedbackClick.setOnClickListener(this);
        mDrawerLeftCheckUpdateClick.setOnClickListener(this);
        mDrawerLeftLanguageClick.setOnClickListener(this);

        // Registered only for DATA_UPDATE_BROADCAST, which routes to OnBroadcastReceived;
        // onDestroy undoes this registration.
        localBroadcastReceiver = new LocalBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver,
                new IntentFilter(LocalBroadcastActions.DATA_UPDATE_BROADCAST));
        // Read here and used later by initData, the permission dialog and onActivityResult to
        // decide whether first-use statistics are sent.
        isUserFirst = getIntent().getBooleanExtra("isUserFirst", false);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the contacts entry reappears or hides after the user returns
        // from RemoveContactActivity.
        checkShowContact();
        //开启权限弹框是否显示'开启'
        if (mDialogPermissionPhoneCallSet != null && mDialogPermissionCallSetImage != null) {
            // The fields are non-null only after showPermissionDialog has run. Resuming after the
            // user enabled notification access in system settings is what updates the dialog here.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionUtil.notificationListenerEnable()) {
                    // The GONE check makes the swap from the set-up text to the check image, and
                    // its logging, happen only on the first resume that sees access granted.
                    if (mDialogPermissionCallSetImage.getVisibility() == View.GONE) {
                        mDialogPermissionPhoneCallSet.setVisibility(View.GONE);
                        mDialogPermissionCallSetImage.setVisibility(View.VISIBLE);
                        if (!isTongjiGuo) {
                            isTongjiGuo = true;
                            FlurryAgent.logEvent("notification_permission_open_count");
                            MobclickAgent.onEvent(FlashApplication.getInstance(), "notification_permission_open_count");
                        }
                    }

                    // The dialog closes automatically only once PermissionUtil.checkSelfPermission
                    // reports that everything it needs is granted.
                    if (PermissionUtil.checkSelfPermission(this) && permisionDialog != null) {
                        permisionDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //有课来电权限的时候删除通道入口
        try {
            // When notification access is on, a VerticalList item at the head of the home list is
            // dropped from the adapter.
            if (homeRecycleAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionUtil.notificationListenerEnable()) {
                ArrayList<HomeInfo> homeInfoList = homeRecycleAdapter.getAdapterData();
                if (homeInfoList != null && homeInfoList.size() > 0) {
                    HomeInfo homeInfo = homeInfoList.get(0);
                    if (homeInfo != null && homeInfo.getType() == HomeInfo.VerticalList) {
                        // Removing the item and then notifying the range lets the grid shift the
                        // remaining items up and recompute their span sizes.
                        homeRecycleAdapter.clearData(0);
                        homeRecycleAdapter.notifyItemRemoved(0);
                        homeRecycleAdapter.notifyItemRangeChanged(0, homeInfoList.size());

                        if (!isTongjiGuo) {
                            isTongjiGuo = true;
                            FlurryAgent.logEvent("notification_permission_open_count");
                            MobclickAgent.onEvent(FlashApplication.getInstance(), "notification_permission_open_count");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Restarts the wiggle on the gift icon if an ad made it visible before the activity was
        // paused.
        if(gift != null && gift.getVisibility() == View.VISIBLE) {
            giftAnimal();
        }
    }

    /**
     * 如果被去除了，所有我就看不到定制的联系人，则让联系人入口，为隐藏状态
     */
    private void checkShowContact() {
        // A null result is treated the same as an empty list, so the contacts entry is hidden when
        // there are no personalised contacts.
        List<PersonaliseContact> allContacts = ResourceDb.get().getAllContact();
        if (allContacts == null || allContacts.size() <= 0) {
            mDrawerLeftContactsClick.setVisibility(View.GONE);
        } else {
            mDrawerLeftContactsClick.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected final void initListener() {
        super.initListener();
        // Without phone permission the dialog is shown and ad loading waits until the dialog's
        // permission callback succeeds; with permission, both interstitials are preloaded at once.
        if (!PermissionUtil.checkPhonePermission(this)) {
            permisionDialog = showPermissionDialog(this);
        } else {
            exitInterstitial();
            giftInterstitial();
        }

        //展示启动Interstitial广告
        AdMobStartInterstitialTool.getInstance().showStartInterstitialAd();
    }

    @Override
    protected final void initData() {
        super.initData();
        // Syncs the drawer switches with the stored preferences before any toggle can happen.
        initCheckBox();
        autoCheckUpdate(); //启动自动判断是否需要检查更新
        // A new callback object is passed on each load; OnBroadcastReceived repeats this same call
        // when data changes.
        HomeManager.loadHomeData(new HomeRecycleAdapter.ATaskCallback());
        if (isUserFirst) {
            UmengUtil.homeShowStatistics(this);
        }

        // A launch extra "push" equal to "Seven" is counted as a push click; onNewIntent does the
        // same for intents delivered to an already running instance.
        if (getIntent() != null) {
            String click = getIntent().getStringExtra("push");
            if (click != null && "Seven".equals(click)) {
                MobclickAgent.onEvent(FlashApplication.getInstance(), "SevenPushClick");
                FlurryAgent.logEvent("SevenPushClick");
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers launches that reuse this activity instead of creating it, so the push click is
        // still counted.
        if (intent != null) {
            String click = intent.getStringExtra("push");
            if (click != null && "Seven".equals(click)) {
                MobclickAgent.onEvent(FlashApplication.getInstance(), "SevenPushClick");
                FlurryAgent.logEvent("SevenPushClick");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        if (localBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Events are logged only for request code 10021, and only when notification access is now
        // enabled; the extra first-open event is logged only for first-time users.
        if (requestCode == 10021 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionUtil.notificationListenerEnable()) {
            if (isUserFirst) {
                MobclickAgent.onEvent(this, "floating_permission_frist_open");
            }
            MobclickAgent.onEvent(this, "floating_permission_all_open");
        }
    }

    //监控/拦截/屏蔽系统返回键
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never finishes the activity: either the preloaded exit ad is shown, or the user
            // is sent to the launcher home screen, leaving this task in the background.
            if (!showEixtInterstitial()) {
                // 实现Home键效果
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }

            // Consuming the back key here also stops the default finish from running.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mian_left:
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.drawer_left_callshow_click:
                // Turning call screen off also sends a first-close event, once, tracked through a
                // stored counter that goes from 0 to 1, plus an all-close event on every close.
                if (AppPreferences.isOpenCallScreen()) {
                    mDrawerLeftCallshowSwitch.setChecked(false);
                    AppPreferences.setCallScreen(false);
                    if (AppPreferences.closeCallScreenCount() == 0) {
                        MobclickAgent.onEvent(this, "call_screen_frist_close");
                        AppPreferences.setCloseCallScreen(1);
                    }
                    MobclickAgent.onEvent(this, "call_screen_all_close");
                } else {
                    mDrawerLeftCallshowSwitch.setChecked(true);
                    AppPreferences.setCallScreen(true);
                }
                break;
            case R.id.drawer_left_flash_click:
                // Turning flash on needs camera permission; when it is missing, the switch is
                // shown checked while the request runs, and the preference is saved only in the
                // success callback.
                if (AppPreferences.isOpenLEDFlash()) {
                    mDrawerLeftFlashSwitch.setChecked(false);
                    AppPreferences.setLEDFlash(false);
                } else {
                    if (PermissionUtil.checkSelfPermissionCamera(MainActivity.this)) {
                        mDrawerLeftFlashSwitch.setChecked(true);
                        AppPreferences.setLEDFlash(true);
                    } else {
                        // If permission is denied, the CameraPermissionListener unchecks the
                        // switch again, so the switch and the stored preference agree.
                        mDrawerLeftFlashSwitch.setChecked(true);
                        PermissionUtil.requestCameraPermission(this, new PermissionUtil.PermissionListener() {
                            @Override
                            public void onSuccess() {
                                mDrawerLeftFlashSwitch.setChecked(true);
                                // Even after the grant, the preference is saved only on Lollipop
                                // or later with LED support, the same condition initCheckBox uses
                                // to show this entry.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && com.talbetro.callerscreen.utils.Utils.isSupportLED()) {
                                    AppPreferences.setLEDFlash(true);
                                }
                            }
                        }, new PermissionUtil.CameraPermissionListener() {
                            @Override
                            public void permission() {
                                //权限不够不让打开
                                mDrawerLeftFlashSwitch.setChecked(false);
                            }
                        });
                    }
                }
                break;
            case R.id.drawer_left_contacts_click:
                mDrawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, RemoveContactActivity.class));
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            case R.id.drawer_left_rate_us_click:
                Utils.showMarket(getApplicationContext(), getPackageName());
                mDrawerLayout.closeDrawers();
                MobclickAgent.onEvent(this, "rate_us_click");
                break;
            case R.id.drawer_left_feedback_click:
                try {
                    // The first attempt opens a mail app directly through a mailto intent; if
                    // startActivity throws, for example because no app handles it, the catch tries
                    // a generic send chooser.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:feedback@app.example"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Caller Screen-Feedback");
                    startActivity(intent);
                } catch (Exception e) {
                    // This fallback builds a message/rfc822 send intent with the address in
                    // EXTRA_EMAIL and lets the user pick an app; if that also fails, the error is
                    // only printed.
                    try {
                        String[] mailto = { "mailto:feedback@app.example" };
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, mailto);
                        startActivity(Intent.createChooser(intent, "E-mail"));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                mDrawerLayout.closeDrawers();
                MobclickAgent.onEvent(this, "reedback_click");
                break;
            case R.id.drawer_left_check_update_click:
                // The progress bar stays up until checkUpdate's success or failure callback hides
                // it.
                mMainProgress.setVisibility(View.VISIBLE);
                checkUpdate();
                mDrawerLayout.closeDrawers();
                MobclickAgent.onEvent(this, "check_update_click");
                break;
            case R.id.drawer_left_language_click:
                mDrawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    private void initCheckBox() {
        mDrawerLeftCallshowSwitch.setChecked(AppPreferences.isOpenCallScreen());
        // The flash entry is hidden entirely below Lollipop or when Utils reports no LED support.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && com.talbetro.callerscreen.utils.Utils.isSupportLED()) {
            mDrawerLeftFlashSwitch.setChecked(AppPreferences.isOpenLEDFlash());
        } else {
            mDrawerLeftFlashClick.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the drawer's manual check and by autoCheckUpdate at startup, so the same
     * up-to-date toast or update dialog appears from either path.
     */
    private void checkUpdate() {
        UpdateManager.checkUpdate(new NetworkCallback<UpdateIconSelect>() {
            @Override
            public void onStart(Object tag) {
                // Each check started calls setUpdateTime, whether or not it later succeeds.
                AppPreferences.setUpdateTime();
            }

            @Override
            public void onSuccess(UpdateIconSelect result, int statusCode, Object tag) {
                if (result != null) {
                    String versionresult = result.getDataByKey(UpdateManager.key_version);
                    // An empty version value produces neither a dialog nor a toast; only the
                    // progress bar is hidden.
                    if (!"".equals(result.getDataByKey(UpdateManager.key_version))) {
                        try {
                            // The server value is parsed as an integer and compared with the
                            // installed version code. For example, "42" against an installed 40
                            // opens the update dialog, while "40" shows the up-to-date toast; text
                            // that is not a number throws and is only printed.
                            if (Integer.parseInt(versionresult) > com.talbetro.callerscreen.utils.Utils.getVersionCode(MainActivity.this)) {
                                updateDialog = UpdateManager.showUpdateDialog(MainActivity.this);
                            } else {
                                Toast.makeText(MainActivity.this, getString(R.string.text_your_version_is_upto_date), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs for every success, including a null result, so the progress bar shown by
                // the drawer entry is always cleared.
                mMainProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Exception error, int statusCode, Object tag) {
                mMainProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(Object tag) {

            }
        });
    }

    /**
     * 启动程序时，如果超过指定的时间，则再再次进行程序的更新检测
     */

    private void autoCheckUpdate() {
        long lastCheckTime = AppPreferences.getLastUpdateTime();
        long currentTime = System.currentTimeMillis();
        // 12 × 60 × 60 × 1000 = 43,200,000 ms, which is 12 hours.
        long freshTime = 12 * 60 * 60 * 1000;
        // A stored time of 0 means no check has been recorded yet. Otherwise, a check 13 hours ago
        // triggers a new one, while a check 2 hours ago is skipped.
        if (lastCheckTime == 0
                || (currentTime - lastCheckTime) > freshTime) {
            checkUpdate();
        }
    }

    @Override
    public void OnBroadcastReceived(Intent intent) {
        // Reloads the whole home list whenever DATA_UPDATE_BROADCAST arrives.
        HomeManager.loadHomeData(new HomeRecycleAdapter.ATaskCallback());
    }

    private boolean isUserFirst;
    ImageView mDialogPermissionPhoneSetImage;

    /**
     * Keeps the dialog returned by UpdateManager when a newer version is found.
     */
    AlertDialog updateDialog = null;

    /**
     * Set by initListener only when phone permission is missing; onResume dismisses it once all
     * permissions are granted.
     */
    private AlertDialog permisionDialog;
    private FrameLayout mDialogPermissionPhoneSettingClick;
    private FrameLayout mDialogPermissionPhoneCallSetClick;
    TextView mDialogPermissionPhoneSetting;
    ImageView gift;
    private TextView mDialogPermissionTitle;
    private TextView mDialogPermissionPhoneTitle;
    private TextView mDialogPermissionPhoneMassage;
    private TextView mDialogPermissionCallTitle;
    private TextView mDialogPermissionCallMassage;
    private ImageView mDialogPermissionCallSetImage;
    private TextView mDialogPermissionPhoneCallSet;
    private ImageView mDialogPermissionClose;

    /**
     * Builds and shows a dialog with two rows, phone permission and notification access, each
     * swapping its action text for a check image once granted. The view fields it sets are read
     * again by onResume. It returns null if anything throws.
     */
    public AlertDialog showPermissionDialog(final Activity context) {
        AlertDialog dialog = null;
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
            mDialogPermissionTitle = (TextView) view.findViewById(R.id.dialog_permission_title);
            mDialogPermissionPhoneTitle = (TextView) view.findViewById(R.id.dialog_permission_phone_title);
            mDialogPermissionPhoneMassage = (TextView) view.findViewById(R.id.dialog_permission_phone_massage);
            mDialogPermissionPhoneSettingClick = (FrameLayout) view.findViewById(R.id.dialog_permission_phone_setting_click);
            mDialogPermissionPhoneSetting = (TextView) view.findViewById(R.id.dialog_permission_phone_setting);
            mDialogPermissionPhoneSetImage = (ImageView) view.findViewById(R.id.dialog_permission_phone_set_image);

            mDialogPermissionCallTitle = (TextView) view.findViewById(R.id.dialog_permission_call_title);
            mDialogPermissionCallMassage = (TextView) view.findViewById(R.id.dialog_permission_call_massage);
            mDialogPermissionPhoneCallSetClick = (FrameLayout) view.findViewById(R.id.dialog_permission_phone_call_set_click);
            mDialogPermissionPhoneCallSet = (TextView) view.findViewById(R.id.dialog_permission_phone_call_set);
            mDialogPermissionCallSetImage = (ImageView) view.findViewById(R.id.dialog_permission_call_set_image);
            mDialogPermissionClose = (ImageView) view.findViewById(R.id.dialog_permission_close);

            Typeface roboto_regular = TypeFaceUtil.getRobotoRegular();
            mDialogPermissionPhoneTitle.setTypeface(roboto_regular);
            mDialogPermissionPhoneMassage.setTypeface(roboto_regular);
            mDialogPermissionPhoneSetting.setTypeface(roboto_regular);
            mDialogPermissionTitle.setTypeface(roboto_regular);
            mDialogPermissionCallTitle.setTypeface(roboto_regular);
            mDialogPermissionCallMassage.setTypeface(roboto_regular);
            mDialogPermissionPhoneCallSet.setTypeface(roboto_regular);

            // Requests phone permission; on success, the row is marked done and both interstitials
            // are loaded, the same step initListener takes when permission is already granted.
            mDialogPermissionPhoneSettingClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtil.requestPhonePermission(context, new PermissionUtil.PermissionListener() {
                        @Override
                        public void onSuccess() {
                            MobclickAgent.onEvent(FlashApplication.getInstance(), "read_phone_permission_success");
                            mDialogPermissionPhoneSetting.setVisibility(View.GONE);
                            mDialogPermissionPhoneSetImage.setVisibility(View.VISIBLE);

                            //初始化广告
                            exitInterstitial();
                            giftInterstitial();
                        }
                    });
                }
            });

            // If access is not yet enabled, this sends the user to grant notification access; the
            // row is updated by onResume when they return.
            mDialogPermissionPhoneCallSetClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PermissionUtil.notificationListenerEnable()) {
                        mDialogPermissionPhoneCallSet.setVisibility(View.GONE);
                        mDialogPermissionCallSetImage.setVisibility(View.VISIBLE);
                    } else {
                        PermissionUtil.requestNotificationPermission(context);
                    }
                }
            });

            // Rows already granted are shown as done before the dialog appears.
            if (PermissionUtil.checkPhonePermission(context)) {
                mDialogPermissionPhoneSetting.setVisibility(View.GONE);
                mDialogPermissionPhoneSetImage.setVisibility(View.VISIBLE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionUtil.notificationListenerEnable()) {
                mDialogPermissionPhoneCallSet.setVisibility(View.GONE);
                mDialogPermissionCallSetImage.setVisibility(View.VISIBLE);
            }

            // The key listener consumes the home key and forwards every other key to the
            // activity's onKeyDown, so back inside the dialog behaves as it does on the main
            // screen.
            dialog = new AlertDialog.Builder(context).setView(view).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_HOME) {
                        return true;
                    } else {
                        return context.onKeyDown(keyCode, event);
                    }
                }
            }).create();
            // Together with the key listener, this keeps the dialog from being dismissed by an
            // outside tap or by the back key.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            if (isUserFirst) {
                FlurryAgent.logEvent("frist_open_permission_dialog_count");
                MobclickAgent.onEvent(FlashApplication.getInstance(), "frist_open_permission_dialog_count");
            }

            final AlertDialog shownDialog = dialog;
            // The close icon opens SettingActivity and dismisses the dialog only when all required
            // permissions are granted; otherwise the dialog stays behind the settings screen.
            mDialogPermissionClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(MainActivity.this, SettingActivity.class));
                    context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    if (PermissionUtil.checkSelfPermission(context)) {
                        shownDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            // Returning null leaves permisionDialog unset, so onResume never tries to dismiss it.
            e.printStackTrace();
            dialog = null;
        }

        return dialog;
    }

    /**
     * Created by exitInterstitial and read by showEixtInterstitial on back; null until an ad is
     * requested.
     */
    private InterstitialAd exitInterstitialAd;

    /**
     * Ads are requested only when CountryUtil.isUSA is true and the network is connected. Each
     * call replaces the previous ad object with a new request.
     */
    final void exitInterstitial() {
        if (CountryUtil.isUSA() && Utils.checkNetworkConnection(this)) {
            exitInterstitialAd = new InterstitialAd(MainActivity.this);
            exitInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

            AdRequest adRequest = new AdRequest.Builder().build();
            exitInterstitialAd.loadAd(adRequest);
            // The listener is attached after loadAd is called, and only logs an event once the ad
            // has loaded.
            exitInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    MobclickAgent.onEvent(MainActivity.this, "ad_exit_show");
                }
            });
        }

    }

    /**
     * Returns true only when a loaded ad was actually shown, which tells onKeyDown not to go to
     * the home screen.
     */
    private boolean showEixtInterstitial() {
        boolean show = false;
        // The same country and network checks as the loader are repeated here, so a later loss of
        // connection skips the ad.
        if (CountryUtil.isUSA() && Utils.checkNetworkConnection(this) && exitInterstitialAd != null && exitInterstitialAd.isLoaded()) {
            exitInterstitialAd.show();
            show = true;
        }
        return show;
    }

    /**
     * Created by giftInterstitial and shown from the gift icon's click handler.
     */
    private InterstitialAd giftInterstitialAd;

    /**
     * Uses the same country and network gating as exitInterstitial; the gift icon appears only
     * through this ad's load callback.
     */
    final void giftInterstitial() {
        if (CountryUtil.isUSA() && Utils.checkNetworkConnection(this)) {
            giftInterstitialAd = new InterstitialAd(MainActivity.this);
            giftInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

            AdRequest adRequest = new AdRequest.Builder().build();
            giftInterstitialAd.loadAd(adRequest);
            // Showing the icon and starting the wiggle only after loading means the icon is
            // visible only when a ready ad stands behind it.
            giftInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    gift.setVisibility(View.VISIBLE);
                    giftAnimal();
                    MobclickAgent.onEvent(MainActivity.this, "ad_gift_show");
                }
            });
        }

    }

    /**
     * Does nothing if the ad has not loaded yet, even though the icon was already hidden by the
     * click.
     */
    final void showGiftInterstitial() {
        if (CountryUtil.isUSA() && Utils.checkNetworkConnection(this) && giftInterstitialAd != null && giftInterstitialAd.isLoaded()) {
            giftInterstitialAd.show();
        }
    }

    /**
     * Shakes the gift icon horizontally; called from onResume, from the ad load callback and
     * nowhere else.
     */
    final void giftAnimal() {
        // The isStart guard drops calls made while an animation is already running.
        if (!isStart ) {
            isStart = true;
            // The offsets are in dp and swing ±10 around the resting position. The run lasts 800
            // ms and repeats once, and the stop listener then clears isStart so the next call can
            // animate again.
            ViewAnimator.animate(gift)
                    .dp()
                    .translationX(10, 0, -10, 0, 10, 0, -10, 0, 10, 0, -10, 0)
                    .repeatCount(1)
                    .duration(800)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isStart = false;
                        }
                    })
                    .start();
        }
    }
}
