/*
 * Shows a full-screen incoming-call screen that plays the chosen call theme, shows the caller's
 * number, contact name and photo, and lets the user answer or reject the call. BaseActivity drives
 * it: initView builds the views, registers a local receiver for the end-call broadcast and may
 * start the LED flash, then initData reads the "phone" and "data" extras and dispatches on the
 * HomeInfo type to a Glide image, a marquee frame animation or a muted looping video. Answering,
 * rejecting, the end-call broadcast and an unusable theme all leave through finish, which stops
 * and drops the video view; onDestroy then unregisters the receiver and releases the LED and the
 * frame animation.
 */
package com.talbetro.callerscreen.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.bean.PersonaliseContact;
import com.talbetro.callerscreen.cameralibrary.CameraInterface;
import com.talbetro.callerscreen.cameralibrary.util.FileUtil;
import com.talbetro.callerscreen.module.LedLightManager;
import com.talbetro.callerscreen.module.contacticon.ContactIconMananger;
import com.talbetro.callerscreen.module.contacticon.ContactNameMananger;
import com.talbetro.callerscreen.module.contacticon.IconCallBack;
import com.talbetro.callerscreen.module.contacticon.NameCallBack;
import com.talbetro.callerscreen.receiver.LocalBroadcastReceiver;
import com.talbetro.callerscreen.utils.AppPreferences;
import com.talbetro.callerscreen.utils.CallUtils;
import com.talbetro.callerscreen.utils.FrameAnimation;
import com.talbetro.callerscreen.utils.GlideUtil;
import com.talbetro.callerscreen.utils.LocalBroadcastActions;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.PermissionUtil;
import com.talbetro.callerscreen.utils.TypeFaceUtil;
import com.talbetro.callerscreen.utils.Utils;
import com.talbetro.callerscreen.view.CustomVideoView;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

public class CallActivity extends BaseActivity implements View.OnClickListener, LocalBroadcastReceiver.onCallListener {

    CustomVideoView mCallVideo;
    ImageView mCallIcon;
    TextView mCallName;
    private ImageView mCallImage;
    private TextView mCallPhone;
    private ImageView mEndCallClick;
    private ImageView mAcceptCallClick;
    private FrameAnimation frameAnimation;

    @Override
    protected final void initView() {
        // The window flag is set before setContentView so the call screen is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_call);
        if (LogE.isLog) {
            LogE.e("wbb", "来电activity");
        }
        mCallImage = (ImageView) findViewById(R.id.call_image);
        mCallVideo = (CustomVideoView) findViewById(R.id.call_video);
        mCallIcon = (ImageView) findViewById(R.id.call_icon);
        mCallName = (TextView) findViewById(R.id.call_name);
        mCallPhone = (TextView) findViewById(R.id.call_phone);
        mEndCallClick = (ImageView) findViewById(R.id.end_call_click);
        mAcceptCallClick = (ImageView) findViewById(R.id.accept_call_click);

        SurfaceView callSv = (SurfaceView) findViewById(R.id.call_sv);
        Typeface typeface = TypeFaceUtil.getRobotoRegular();
        mCallName.setTypeface(typeface);
        mCallPhone.setTypeface(typeface);
        mEndCallClick.setOnClickListener(this);
        mAcceptCallClick.setOnClickListener(this);

        //接收本地广播。
        localBroadcastReceiver = new LocalBroadcastReceiver(this);
        // The receiver reports back through OnBroadcastReceived, which closes this screen when the
        // end-call broadcast arrives; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, new IntentFilter(LocalBroadcastActions.END_CALL_BROADCAST));

        // 来电闪光灯
        if (Utils.isSupportLED() && PermissionUtil.checkPermissionCamera(this)) {
            if (AppPreferences.isOpenLEDFlash()) {
                if (LogE.isLog) {
                    LogE.e("wbb", "开启闪光灯");
                }
                if (!CameraInterface.isCameraInterface()) {
                    LedLightManager.get().startFlashlLight(callSv);
                }
            }

        }
        // Every video this screen plays is muted and set to loop once prepared, so the theme
        // repeats silently for as long as the call screen is open.
        mCallVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    mp.setVolume(0, 0);
                    //视频播放完成后重新播放该自定义视频
                    mp.setLooping(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected final void initData() {
        super.initData();
        // Read before the contact lookup, which returns early when this is null.
        phoneNumber = getIntent().getStringExtra("phone");
        // Without contacts permission, the number, name and photo are left as the layout defines
        // them.
        if (PermissionUtil.checkSelfPermissionContacts(this)) {
            loadContactNameAndIcon();
        }
        try {

            // A missing or unreadable "data" extra closes the screen at once; the analytics event
            // below is still sent in that case.
            HomeInfo home = (HomeInfo) getIntent().getSerializableExtra("data");
            if (home != null) {
                play(home);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        MobclickAgent.onEvent(CallActivity.this, "call_show_all_count");
    }

    /**
     * Same dispatch as play, but for a per-contact theme: 2 and 6 load an image, 3 and 5 play a
     * video, 1 runs the marquee, and any other type closes the screen with no transition
     * animation.
     */
    private void playCustom(PersonaliseContact personaliseContact) {
        if (personaliseContact != null) {

            if (personaliseContact.getType() == 2) {
                playGif(personaliseContact);
                mCallImage.setVisibility(View.VISIBLE);
            } else if (personaliseContact.getType() == 3) {
                if (mCallVideo != null) {
                    playVideo(personaliseContact);
                    mCallVideo.setVisibility(View.VISIBLE);
                }
            } else if (personaliseContact.getType() == 1) {
                palyDiy(personaliseContact);
                mCallImage.setVisibility(View.VISIBLE);
            } else if (personaliseContact.getType() == 5) {
                if (mCallVideo != null) {
                    playVideo(personaliseContact);
                    mCallVideo.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(CallActivity.this, "DIY_incoming_show_count");
                    FlurryAgent.logEvent("DIY_incoming_show_count");
                }
            } else if (personaliseContact.getType() == 6) {
                playGif(personaliseContact);
                mCallImage.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(CallActivity.this, "DIY_incoming_show_count");
                FlurryAgent.logEvent("DIY_incoming_show_count");
            } else {
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is answered here without reaching the superclass, so it does not dismiss the
        // incoming-call screen; every other key takes the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept_call_click:
                // Answer and reject follow the same order: act on the call, release the LED unless
                // the camera interface holds it, then close with no transition animation.
                CallUtils.acceptRingingCall(this);

                if (!CameraInterface.isCameraInterface()) {
                    LedLightManager.releaseAll();
                }
                finish();
                overridePendingTransition(0, 0);
                MobclickAgent.onEvent(CallActivity.this, "call_show_accept");
                break;
            case R.id.end_call_click:
                CallUtils.endCall(this);
                if (!CameraInterface.isCameraInterface()) {
                    LedLightManager.releaseAll();
                }
                finish();
                overridePendingTransition(0, 0);
                MobclickAgent.onEvent(CallActivity.this, "call_show_endCall");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Usually already null here, because finish stops and clears the video view before the
        // activity is destroyed.
        if (mCallVideo != null) {
            try {
                mCallVideo.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCallVideo = null;
        }
        if (localBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
        }
        //删除闪光灯
        if (!CameraInterface.isCameraInterface()) {
            LedLightManager.releaseAll();
        }
        if (frameAnimation != null) {
            frameAnimation.release();
            frameAnimation = null;
        }
        if (LogE.isLog) {
            LogE.e("wbb", "来电activity onDestroy");
        }
    }


    /**
     * Chooses the presentation from the type: 2 and 6 load the path into the image view, 3 and 5
     * play it as a video, 1 runs the marquee animation, and any other type closes the screen.
     * Types 5 and 6 also send the DIY show event to both analytics agents.
     */
    private void play(HomeInfo info) {
        if (info != null) {
            if (info.getType() == 2) {
                if (mCallImage != null) {
                    playGif(info);
                    mCallImage.setVisibility(View.VISIBLE);
                }
            } else if (info.getType() == 3) {
                if (mCallVideo != null) {
                    playVideo(info);
                    try {
                        mCallVideo.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (info.getType() == 1) {
                if (mCallImage != null) {
                    palyDiy(info);
                    mCallImage.setVisibility(View.VISIBLE);
                }
            } else if (info.getType() == 5) {
                if (mCallVideo != null) {
                    playVideo(info);
                    try {
                        mCallVideo.setVisibility(View.VISIBLE);
                        MobclickAgent.onEvent(CallActivity.this, "DIY_incoming_show_count");
                        FlurryAgent.logEvent("DIY_incoming_show_count");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (info.getType() == 6) {
                if (mCallImage != null) {
                    playGif(info);
                    mCallImage.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(CallActivity.this, "DIY_incoming_show_count");
                    FlurryAgent.logEvent("DIY_incoming_show_count");
                }
            } else {
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }


    /**
     * Only the path "marquee" starts a frame animation on the image view; any other path leaves
     * the image view empty.
     */
    private void palyDiy(Object o) {

        if (o instanceof HomeInfo) {
            HomeInfo info = (HomeInfo) o;
            String path = info.getPath();
            if ("marquee".equals(path)) {
                // The animation is kept in a field so that onDestroy can release it.
                frameAnimation = new FrameAnimation(mCallImage, Utils.getMarqueeRes(CallActivity.this), 300, true);
            }
        } else if (o instanceof PersonaliseContact) {
            PersonaliseContact personaliseContact = (PersonaliseContact) o;
            String path = personaliseContact.getPath();
            if ("marquee".equals(path)) {
                frameAnimation = new FrameAnimation(mCallImage, Utils.getMarqueeRes(CallActivity.this), 300, true);
            }
        }

    }


    String phoneNumber;

    private void playGif(Object o) {
        if (o instanceof HomeInfo) {
            HomeInfo info = (HomeInfo) o;
            // Loads the path into the image view through the Glide helper, which is how both
            // static images and GIF themes are shown.
            GlideUtil.glideOriginalImageLoading(this, info.getPath(), mCallImage);
        } else if (o instanceof PersonaliseContact) {
            PersonaliseContact personaliseContact = (PersonaliseContact) o;
            GlideUtil.glideOriginalImageLoading(this, personaliseContact.getPath(), mCallImage);
        }
    }


    private void playVideo(Object o) {
        if (o instanceof HomeInfo) {
            HomeInfo info = (HomeInfo) o;
            try {
                // Stops any earlier playback before a new source is set on the same view.
                mCallVideo.stopPlayback();
                // When the theme file is missing, the bundled raw resource named flower plays
                // instead, so the screen still shows a video.
                boolean isExists = FileUtil.fileIsExists(info.getPath());
                if (!isExists) {
                    mCallVideo.setVideoURI(Uri.parse("android.resource://" + FlashApplication.getInstance().getPackageName() + "/raw/flower"));
                } else {
                    mCallVideo.setVideoURI(Uri.parse(info.getPath()));
                }
                mCallVideo.start();
                mCallVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (o instanceof PersonaliseContact) {
            PersonaliseContact personaliseContact = (PersonaliseContact) o;
            try {
                mCallVideo.stopPlayback();
                // Unlike the HomeInfo branch there is no existence check here, so a missing file
                // fails inside the video view.
                mCallVideo.setVideoURI(Uri.parse(personaliseContact.getPath()));
                mCallVideo.start();
                mCallVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Restarts playback once and turns looping on if the prepared listener had
                        // not already done so.
                        if (!mp.isLooping()) {
                            mCallVideo.start();
                            //视频播放完成后重新播放该自定义视频
                            mp.setLooping(true);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private LocalBroadcastReceiver localBroadcastReceiver;

    private void loadContactNameAndIcon() {
        if (phoneNumber != null) {
            // The number is shown at once; the name and photo fill in later through the callbacks.
            mCallPhone.setText(phoneNumber);
            ContactIconMananger.loadContactIcon(phoneNumber, new IconCallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // A null bitmap leaves the icon from the layout in place.
                    if (bitmap != null) {
                        mCallIcon.setImageBitmap(bitmap);
                    }
                }
            });
            ContactNameMananger.loadContactName(phoneNumber, new NameCallBack() {
                @Override
                public void onSuccess(String name) {
                    mCallName.setText(name);
                    MobclickAgent.onEvent(CallActivity.this, "call_show_contacts_count");

                }

                @Override
                public void onFailure() {
                    // When no contact matches, the name shows the localized unknown text and a
                    // separate analytics event is sent.
                    mCallName.setText(R.string.unknown);
                    MobclickAgent.onEvent(CallActivity.this, "call_show_unkown_count");
                }
            });
        }
    }

    @Override
    public void OnBroadcastReceived(Intent intent) {
        // Ending the call elsewhere closes this screen without a transition animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        // Overridden so that every close through finish stops the video right away and nulls the
        // view, instead of waiting for onDestroy; later null checks depend on this.
        super.finish();
        if (LogE.isLog) {
            LogE.e("wbb", "finish 销毁视频占用");
        }
        if (mCallVideo != null) {
            try {
                mCallVideo.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCallVideo = null;
        }
    }
}
