/*
 * Previews one call-screen animation, passed in as a serialized HomeInfo under the "homeinfo"
 * extra, and lets the user apply it, assign it to contacts or delete it. initDataAll picks the
 * player from the type: 2 and 6 load an image through Glide, 3 and 5 play a muted looping video,
 * and 1 with the path "marquee" runs a frame animation. Types 5 and 6 also show a delete button,
 * and any other type closes the screen. Applying stores the animation as the default, broadcasts a
 * data update, then either asks for notification-listener access or shows an interstitial ad.
 * Tapping empty space slides the bottom bar, back button and delete button out of view or back in.
 */
package com.talbetro.callerscreen.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.ad.AdMobApplyInterstitialTool;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.dialog.DialogUtils;
import com.talbetro.callerscreen.module.animationdb.AnimationManager;
import com.talbetro.callerscreen.module.animationdb.DbCallBack;
import com.talbetro.callerscreen.module.animationdb.DefalutAnimationManager;
import com.talbetro.callerscreen.utils.FrameAnimation;
import com.talbetro.callerscreen.utils.GlideUtil;
import com.talbetro.callerscreen.utils.LocalBroadcastActions;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.PermissionUtil;
import com.talbetro.callerscreen.utils.TypeFaceUtil;
import com.talbetro.callerscreen.utils.UmengUtil;
import com.talbetro.callerscreen.utils.Utils;
import com.talbetro.callerscreen.view.CustomVideoView;
import com.talbetro.callerscreen.viewanimator.AnimationListener;
import com.talbetro.callerscreen.viewanimator.ViewAnimator;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

public class ResultsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 播放显示图片
     */
    private ImageView mResultsImage;
    /**
     * Only types 3 and 5 play here; the lifecycle methods pause, restart and stop it for those
     * types only.
     */
    private CustomVideoView mResultsVideo;
    /**
     * 来电人头像
     */
    private ImageView mResultsIcon;
    /**
     * 来电人姓名
     */
    private TextView mResultsName;
    /**
     * 来电人电话
     */
    private TextView mResultsPhone;
    /**
     * 返回
     */
    private ImageView mResultsBlack;
    /**
     * 应用按钮
     */
    private FrameLayout mResultsApply;
    TextView mResultsApplyText;

    private FrameLayout mResultsBtBg;

    private FrameLayout mSelectContact;
    private TextView mSelectContactText;

    private ImageView mResultsDelete;

    private HomeInfo homeInfo;

    private FrameAnimation frameAnimation;

    /**
     * Set when the lookup in initDataAll finds this animation is already the default, or after
     * applying succeeds; while true, the apply button does nothing.
     */
    boolean isDefalut = false;

    /**
     * Whether the controls are on screen; it flips only when a slide animation ends, not when one
     * starts.
     */
    boolean mShowing = true;

    /**
     * Blocks a second slide while one is running, so taps during the 300 ms animation are ignored.
     */
    boolean isAnimationStarting;

    /**
     * Set when the permission dialog is shown, so onResume can tell when the user comes back with
     * notification-listener access granted.
     */
    boolean isGoNotificationPermission = false;

    @Override
    protected final void initView() {

        // The fullscreen flag is set before setContentView so the preview layout is drawn without
        // the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_results);
        mResultsImage = (ImageView) findViewById(R.id.results_image);
        mResultsVideo = (CustomVideoView) findViewById(R.id.results_video);
        mResultsIcon = (ImageView) findViewById(R.id.results_icon);
        mResultsName = (TextView) findViewById(R.id.results_name);
        mResultsPhone = (TextView) findViewById(R.id.results_phone);
        mResultsBlack = (ImageView) findViewById(R.id.results_black);
        mResultsApply = (FrameLayout) findViewById(R.id.results_apply);
        mResultsApplyText = (TextView) findViewById(R.id.results_apply_text);
        mResultsBtBg = (FrameLayout) findViewById(R.id.results_bt_bg);

        mSelectContact = (FrameLayout) findViewById(R.id.fl_select_contact);
        mSelectContactText = (TextView) findViewById(R.id.tv_select_contact);
        mResultsDelete = (ImageView) findViewById(R.id.results_delete);

        Typeface mTypreReg = TypeFaceUtil.getRobotoRegular();

        mResultsName.setTypeface(mTypreReg);
        mResultsPhone.setTypeface(mTypreReg);
        mResultsApplyText.setTypeface(mTypreReg);
        mSelectContactText.setTypeface(mTypreReg);

        mResultsBlack.setOnClickListener(this);
        mResultsApply.setOnClickListener(this);

        mSelectContact.setOnClickListener(this);
        mResultsDelete.setOnClickListener(this);
        mResultsVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Mutes and loops the video each time the player is prepared; any failure is
                // printed and ignored so playback setup cannot crash the screen.
                try {
                    mediaPlayer.setVolume(0, 0);
                    mediaPlayer.setLooping(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected final void initData(){
        super.initData();
        // arabic comes from BaseActivity. With startW at -52, hideLayout moves the back button 52
        // dp to the right and the delete button 52 dp to the left, the reverse of the default
        // directions.
        if (arabic) {
            // mirror the back button and the slide direction
            mResultsBlack.setRotation(180.0F);
            startW = -52;
        }
        initDataAll();
        MobclickAgent.onEvent(this, "results_show_count");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (homeInfo != null) {
            // Only the video types have a player to pause; onResume starts it again.
            if (homeInfo.getType() == 3 || homeInfo.getType() == 5) {
                mResultsVideo.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (homeInfo != null) {
            if (homeInfo.getType() == 3 || homeInfo.getType() == 5) {
                mResultsVideo.start();
            }
        }
        // The flag is cleared only once access is found enabled, so every return to this screen
        // checks again and the open event is logged once per prompt.
        if (isGoNotificationPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (PermissionUtil.notificationListenerEnable()) {
                    FlurryAgent.logEvent("notification_permission_open_count");
                    MobclickAgent.onEvent(FlashApplication.getInstance(), "notification_permission_open_count");
                    isGoNotificationPermission = false;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeInfo != null) {
            if (homeInfo.getType() == 3 || homeInfo.getType() == 5) {
                if (mResultsVideo != null) {
                    try {
                        // Stopping playback can throw if the player is already gone; the error is
                        // printed and the view reference is still dropped.
                        mResultsVideo.stopPlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mResultsVideo = null;
                }
            }
        }
        if (frameAnimation != null) {
            frameAnimation.release();
            frameAnimation = null;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.results_black:
                finish();
                break;
            /**
             * 应用到手机
             */
            case R.id.results_apply:
                if (homeInfo != null) {
                    // Skipped once this animation is the default, so repeated taps do not apply it
                    // again or log the events again.
                    if (!isDefalut) {
                        DefalutAnimationManager.addDefalutAnimatonInfo(homeInfo, new DbCallBack() {
                            @Override
                            public void onResult(boolean b, HomeInfo homeInfo) {
                                mResultsApplyText.setText(R.string.CURRENT_THEME);
                                mResultsApplyText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ResultsActivity.this, R.drawable.setting_both_56dp), null, null, null);
                                isDefalut = true;
                                Toast.makeText(ResultsActivity.this, R.string.Set_successfully, Toast.LENGTH_SHORT).show();

                                // Sends a local broadcast so other screens listening for
                                // DATA_UPDATE_BROADCAST reload their data.
                                LocalBroadcastManager.getInstance(ResultsActivity.this)
                                        .sendBroadcast(new Intent(LocalBroadcastActions.DATA_UPDATE_BROADCAST));

                                // 添加统计功能
                                UmengUtil.settingDefaultAnimationUmeng(ResultsActivity.this, homeInfo.getPath());

                                MobclickAgent.onEvent(ResultsActivity.this, "results_button_count");
                                MobclickAgent.onEvent(ResultsActivity.this, "apply_click_count");
                                // From Lollipop on, missing listener access shows the dialog
                                // instead of the ad and sets the flag that onResume checks; with
                                // access granted, or on older versions, the interstitial ad is
                                // shown.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                    if (!PermissionUtil.notificationListenerEnable()) {
                                        DialogUtils.showNotTipDialog(ResultsActivity.this);
                                        isGoNotificationPermission = true;
                                    } else {
                                        AdMobApplyInterstitialTool.getInstance().showApplyInterstitialAd();
                                    }

                                } else {
                                    AdMobApplyInterstitialTool.getInstance().showApplyInterstitialAd();

                                }

                            }
                        });
                    }
                }
                break;
            case R.id.fl_select_contact:
                // Sends the current HomeInfo under SelectContactActivity.LIST so contacts can be
                // assigned this animation.
                Intent intent = new Intent(ResultsActivity.this,SelectContactActivity.class);
                intent.putExtra(SelectContactActivity.LIST,homeInfo);
                startActivity(intent);
                overridePendingTransition( R.anim.abc_fade_in,R.anim.abc_fade_out);
                break;

            case R.id.results_delete:
                if (homeInfo != null) {
                    // Deletion is keyed by path, so a HomeInfo without one is left alone; the
                    // callback broadcasts the update, logs the event and closes the preview.
                    if (homeInfo.getPath() != null) {
                        AnimationManager.deleteData(homeInfo.getPath(), new DbCallBack() {
                            @Override
                            public void onResult(boolean b, HomeInfo homeInfo) {
                                LocalBroadcastManager.getInstance(ResultsActivity.this)
                                        .sendBroadcast(new Intent(LocalBroadcastActions.DATA_UPDATE_BROADCAST));

                                MobclickAgent.onEvent(ResultsActivity.this, "DIY_delete_animation_count");
                                FlurryAgent.logEvent("DIY_delete_animation_count");


                                finish();
                            }
                        });
                    }
                }

                break;

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no child view consumed, so taps on the buttons do not toggle
        // the controls; each ACTION_DOWN flips between hidden and shown.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mShowing) {
                hideLayout();
            } else {
                showLayout();
            }
        }
        return super.onTouchEvent(event);
    }

    private void initDataAll() {

        // A missing extra leaves homeInfo null, so no player is set up and the apply and delete
        // buttons do nothing.
        homeInfo = (HomeInfo) getIntent().getSerializableExtra("homeinfo");

        if (homeInfo != null) {

            if (homeInfo.getType() == 2) {
                playGif(homeInfo);
                mResultsImage.setVisibility(View.VISIBLE);
            } else if (homeInfo.getType() == 3) {
                playVideo(homeInfo);
                mResultsVideo.setVisibility(View.VISIBLE);
            } else if (homeInfo.getType() == 1) {
                palyDiy(homeInfo);
                mResultsImage.setVisibility(View.VISIBLE);

            } else if (homeInfo.getType() == 5) {
                playVideo(homeInfo);
                mResultsVideo.setVisibility(View.VISIBLE);
                mResultsDelete.setVisibility(View.VISIBLE);

            } else if (homeInfo.getType() == 6) {
                playGif(homeInfo);
                mResultsImage.setVisibility(View.VISIBLE);
                mResultsDelete.setVisibility(View.VISIBLE);

            } else {
                // Unknown types close the screen and return before the default-animation lookup
                // runs.
                finish();
                return;
            }

            // Asks whether this animation is already the default; if so, the apply button shows
            // the current-theme text and icon instead.
            DefalutAnimationManager.isDefalutAnimaton(homeInfo, new DbCallBack() {
                @Override
                public void onResult(boolean b, HomeInfo homeInfo) {

                    if (b) {
                        mResultsApplyText.setText(R.string.CURRENT_THEME);
                        mResultsApplyText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ResultsActivity.this, R.drawable.setting_both_56dp), null, null, null);
                        isDefalut = true;
                    }

                }
            });
        }
    }

    private void palyDiy(HomeInfo info) {

        // Only the "marquee" path builds a frame animation from Utils.getMarqueeRes; any other
        // type-1 path leaves the image view empty.
        if ("marquee".equals(info.getPath())) {
            if (LogE.isLog) {
                LogE.e("wbb", "播放自定义动画");
            }
            FlurryAgent.logEvent("frist_callshow_click_count");
            MobclickAgent.onEvent(FlashApplication.getInstance(), "frist_callshow_click_count");
            frameAnimation = new FrameAnimation(mResultsImage, Utils.getMarqueeRes(this), 200, true);
        }
    }

    private void playGif(HomeInfo info) {
        GlideUtil.glideOriginalImageLoading(this, info.getPath(), mResultsImage);
    }

    private void playVideo(HomeInfo info) {
        // Playback starts right away; the prepared listener set in initView adds muting and
        // looping.
        mResultsVideo.setVideoURI(Uri.parse(info.getPath()));
        mResultsVideo.start();
        mResultsVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // 播放完成
            }
        });
    }

    private void hideLayout() {
        if (!isAnimationStarting) {
            isAnimationStarting = true;
            // Slides the bottom bar down 108 dp and the back and delete buttons sideways by startW
            // dp over 300 ms, easing out; for example, with startW 52 the back button ends at -52
            // dp and the delete button at 52 dp.
            ViewAnimator
                    .animate(mResultsBtBg).dp().translationY(0, 108).andAnimate(mResultsBlack).dp().translationX(0, -startW).andAnimate(mResultsDelete).dp().translationX(0, startW)
                    .decelerate()
                    .duration(300)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isAnimationStarting = false;
                            mShowing = false;
                        }
                    })
                    .start();
        }
    }

    /**
     * Horizontal slide distance in dp, where the sign sets the direction; initData makes it -52
     * for Arabic layouts.
     */
    private int startW = 52;

    private void showLayout() {
        if (!isAnimationStarting) {
            isAnimationStarting = true;
            // Plays the hide slide in reverse, from 108 dp and ±startW back to 0, and marks the
            // controls as shown only when it ends.
            ViewAnimator
                    .animate(mResultsBtBg).dp().translationY(108, 0).andAnimate(mResultsBlack).dp().translationX(-startW, 0).andAnimate(mResultsDelete).dp().translationX(startW,0)
                    .decelerate()
                    .duration(300)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isAnimationStarting = false;
                            mShowing = true;
                        }
                    })
                    .start();
        }
    }
}
