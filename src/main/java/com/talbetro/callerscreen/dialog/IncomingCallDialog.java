/*
 * Shows a full-screen incoming-call dialog for one phone number. It plays the chosen HomeInfo
 * media (a marquee frame animation, an image or GIF, or a muted looping video) behind the caller's
 * name, photo and number, and offers end and accept buttons. All setup happens in onCreate: it
 * wires the buttons, starts the media, loads contact data when the contacts permission is granted,
 * registers a local receiver for the end-call action and may start the LED flash. The buttons and
 * the broadcast all close through dismiss, which stops the video, unregisters the receiver,
 * releases the LED and frame animation, and ends the analytics session opened in show.
 */
package com.talbetro.callerscreen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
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

/**
 * 来电的弹窗
 */

public class IncomingCallDialog extends Dialog {

    /**
     * Used for the call helpers, the analytics events and the LocalBroadcastManager lookup, which
     * dismiss needs again to unregister the receiver.
     */
    Context mContext;
    private String phone;
    private ImageView mCallImage;
    /**
     * dismiss stops playback and sets this to null, so the video branches of playAnimation skip
     * playback after the dialog has been dismissed.
     */
    CustomVideoView mCallVideo;
    ImageView mCallIcon;
    TextView mCallName;
    private TextView mCallPhone;
    private ImageView mEndCallClick;
    private ImageView mAcceptCallClick;
    private LocalBroadcastReceiver localBroadcastReceiver;
    /**
     * Created only for marquee DIY entries; dismiss releases it and clears it.
     */
    private FrameAnimation frameAnimation;
    private SurfaceView mCallSv;
    /**
     * The media to play; when it is null, onCreate plays nothing.
     */
    private HomeInfo homeInfo;

    /**
     * Uses the Transparent style. A null phoneStr leaves the number label unset and skips the
     * contact lookup.
     */
    public IncomingCallDialog(@NonNull Context context, String phoneStr, HomeInfo homeInfo) {
        super(context, R.style.Transparent);
        mContext = context;
        this.homeInfo = homeInfo;
        this.phone = phoneStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        mCallImage = (ImageView) findViewById(R.id.call_image);
        mCallVideo = (CustomVideoView) findViewById(R.id.call_video);
        mCallIcon = (ImageView) findViewById(R.id.call_icon);
        mCallName = (TextView) findViewById(R.id.call_name);
        mCallPhone = (TextView) findViewById(R.id.call_phone);
        mEndCallClick = (ImageView) findViewById(R.id.end_call_click);
        mAcceptCallClick = (ImageView) findViewById(R.id.accept_call_click);
        mCallSv = (SurfaceView) findViewById(R.id.call_sv);

        if (LogE.isLog) {
            LogE.e("contact", "展示来电闪屏弹窗: " + phone);
        }


        //设置字体
        Typeface roboto = TypeFaceUtil.getRobotoRegular();
        mCallName.setTypeface(roboto);
        mCallPhone.setTypeface(roboto);

        if (phone != null) {
            mCallPhone.setText(phone);
        }
        //按钮点击拒绝来电
        mEndCallClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.endCall(mContext);
                // The LED is released here only when CameraInterface reports false, the same
                // condition onCreate uses to start the flash; the accept path below releases it
                // unconditionally.
                if (!CameraInterface.isCameraInterface()) {
                    LedLightManager.releaseAll();
                }
                MobclickAgent.onEvent(mContext, "call_show_endCall");

                dismiss();
            }
        });
        //按钮点击接听来电
        mAcceptCallClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.acceptRingingCall(mContext);
                LedLightManager.releaseAll();
                MobclickAgent.onEvent(mContext, "call_show_accept");

                dismiss();
            }
        });

        // Media starts before contacts are loaded; an unrecognised type makes playAnimation call
        // dismiss right away.
        if (homeInfo != null) {
            playAnimation(homeInfo);
        }
        // Without the contacts permission, the name and icon views keep their layout defaults.
        if (PermissionUtil.checkSelfPermissionContacts(mContext)) {
            loadContactNameAndIcon();
        }

        /***
         * 来电状态广播接收者
         */
        localBroadcastReceiver = new LocalBroadcastReceiver(new LocalBroadcastReceiver.onCallListener() {
            @Override
            public void OnBroadcastReceived(Intent intent) {
                //退出
                dismiss();
            }
        });

        /**
         * 注册广播
         */
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localBroadcastReceiver,
                new IntentFilter(LocalBroadcastActions.END_CALL_BROADCAST));

        // The flash starts only if the device supports an LED, the camera permission is granted,
        // the preference is on and CameraInterface reports false; mCallSv is passed to the flash
        // manager.
        if (Utils.isSupportLED()
                && PermissionUtil.checkPermissionCamera(mContext)
                && AppPreferences.isOpenLEDFlash()) {
            if (!CameraInterface.isCameraInterface()) {
                LedLightManager.get().startFlashlLight(mCallSv);
            }
        }

        //静音并循环播放
        mCallVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Volume and looping are applied to the prepared player; any exception is printed and
            // ignored, so the dialog stays up.
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                try {
                    mediaPlayer.setVolume(0f, 0f);
                    mediaPlayer.setLooping(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        //友盟统计所有来电次数
        MobclickAgent.onEvent(mContext, "call_show_all_count");


    }

    //屏蔽返回按键
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning false without calling super means the back key is never tracked, so onKeyUp
        // does not reach onBackPressed and the dialog cannot be cancelled with back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        // Paired with onPause in dismiss, so each shown dialog counts as one analytics session.
        MobclickAgent.onResume(mContext);

    }

    @Override
    public void dismiss() {
        // mCallVideo and frameAnimation are set to null after release, so a second dismiss, for
        // example from a button and then from the broadcast, skips them.
        super.dismiss();
        if (mCallVideo != null) {
            try {
                mCallVideo.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCallVideo = null;
        }
        if (localBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localBroadcastReceiver);
        }
        if (!CameraInterface.isCameraInterface()) {
            LedLightManager.releaseAll();
        }
        if (frameAnimation != null) {
            frameAnimation.release();
            frameAnimation = null;
        }

        MobclickAgent.onPause(mContext);
    }

    /***
     * play动画
     *
     * @param homeInfo 推荐对象
     */
    private void playAnimation(HomeInfo homeInfo) {
        if (homeInfo != null) {
            // Types 2 and 6 load the path as an image, 3 and 5 play it as video, and 1 is the
            // marquee frame animation; 5 and 6 also log the DIY show count, and any other type
            // closes the dialog.
            if (homeInfo.getType() == 2) {
                playGif(homeInfo);
                mCallImage.setVisibility(View.VISIBLE);
            } else if (homeInfo.getType() == 3) {
                if (mCallVideo != null) {
                    playVideo(homeInfo);
                    mCallVideo.setVisibility(View.VISIBLE);
                }
            } else if (homeInfo.getType() == 1) {
                palyDiy(homeInfo);
                mCallImage.setVisibility(View.VISIBLE);
            } else if (homeInfo.getType() == 6) {
                playGif(homeInfo);
                mCallImage.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(mContext, "DIY_incoming_show_count");
                FlurryAgent.logEvent("DIY_incoming_show_count");
            } else if (homeInfo.getType() == 5) {
                if (mCallVideo != null) {
                    playVideo(homeInfo);
                    mCallVideo.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(mContext, "DIY_incoming_show_count");
                    FlurryAgent.logEvent("DIY_incoming_show_count");
                }
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    /***
     * 显示diy
     *
     * @param object marquee类型的HomeInfo或者联系人的PersonaliseContact
     */
    private void palyDiy(Object object) {
        if (object instanceof HomeInfo) {
            HomeInfo homeInfo1 = (HomeInfo) object;
            if ("marquee".equals(homeInfo1.getPath())) {
                // Only the path "marquee" creates a frame animation; with any other path,
                // mCallImage is made visible but this method gives it no content.
                frameAnimation = new FrameAnimation(mCallImage, Utils.getMarqueeRes(mContext), 200, true);

            }
        } else if (object instanceof PersonaliseContact) {
            PersonaliseContact personaliseContact = (PersonaliseContact) object;
            if ("marquee".equals(personaliseContact.getPath())) {
                frameAnimation = new FrameAnimation(mCallImage, Utils.getMarqueeRes(mContext), 200, true);

            }
        }

    }

    /***
     * 显示Gif
     *
     * @param object gif类型的HomeInfo或者联系人的PersonaliseContact
     */

    private void playGif(Object object) {
        if (object instanceof HomeInfo) {
            HomeInfo homeInfo1 = (HomeInfo) object;
            // Glide loads the path into mCallImage at its original size.
            GlideUtil.glideOriginalImageLoading(mContext, homeInfo1.getPath(), mCallImage);
        } else if (object instanceof PersonaliseContact) {
            PersonaliseContact personaliseContact = (PersonaliseContact) object;
            GlideUtil.glideOriginalImageLoading(mContext, personaliseContact.getPath(), mCallImage);
        }

    }

    /***
     * 显示Video
     *
     * @param object video类型的HomeInfo 或者联系人的PersonaliseContact
     */
    private void playVideo(Object object) {
        if (object instanceof HomeInfo) {
            HomeInfo homeInfo1 = (HomeInfo) object;
            // If no file exists at the path, the bundled raw resource "flower" plays instead, so a
            // missing file still shows a video.
            if (!FileUtil.fileIsExists(homeInfo1.getPath())) {
                mCallVideo.setVideoURI(Uri.parse("android.resource://" + FlashApplication.getInstance().getPackageName() + "/raw/flower"));

            } else {
                mCallVideo.setVideoURI(Uri.parse(homeInfo1.getPath()));
            }
            mCallVideo.start();
            // This listener is empty because looping is already set in onPrepared, so nothing
            // happens at completion for HomeInfo media.
            mCallVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });
        } else if (object instanceof PersonaliseContact) {
            PersonaliseContact personaliseContact = (PersonaliseContact) object;
            if (!FileUtil.fileIsExists(personaliseContact.getPath())) {
                mCallVideo.setVideoURI(Uri.parse("android.resource://" + FlashApplication.getInstance().getPackageName() + "/raw/flower"));

            } else {
                mCallVideo.setVideoURI(Uri.parse(personaliseContact.getPath()));
            }
            mCallVideo.start();
            mCallVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // If looping was not yet enabled when playback completes, playback restarts
                    // and looping is turned on, so personalised contact videos keep repeating.
                    if (!mediaPlayer.isLooping()) {
                        mCallVideo.start();
                        mediaPlayer.setLooping(true);
                    }

                }
            });
        }

    }

    /***
     * 加载联系人头像名字
     */
    private void loadContactNameAndIcon() {
        if (phone != null) {
            // The icon and name load through callbacks; a null bitmap keeps the default icon.
            ContactIconMananger.loadContactIcon(phone, new IconCallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        mCallIcon.setImageBitmap(bitmap);
                    }
                }
            });
            ContactNameMananger.loadContactName(phone, new NameCallBack() {
                @Override
                public void onSuccess(String name) {
                    mCallName.setText(name);
                    //联系人的次数
                    MobclickAgent.onEvent(mContext, "call_show_contacts_count");
                }

                @Override
                public void onFailure() {
                    // On failure the dialog shows the unknown string and counts the call as
                    // unknown; on success it counts the call as a contact.
                    mCallName.setText(R.string.unknown);
                    //未知
                    MobclickAgent.onEvent(mContext, "call_show_unkown_count");
                }
            });
        }
    }
}
