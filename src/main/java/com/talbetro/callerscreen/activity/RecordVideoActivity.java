/*
 * Lets the user take a photo or record a video with JCameraView, or pick an existing file through
 * PickerActivity. Each result is turned into a HomeInfo and saved through
 * AnimationManager.addAnimationData. The app then opens ResultsActivity with the HomeInfo under
 * the "homeinfo" extra and sends DATA_UPDATE_BROADCAST locally. A photo opens ResultsActivity only
 * after the save callback returns a HomeInfo. A recorded or picked file opens ResultsActivity
 * first, and the save runs alongside it. onResume and onPause pass the activity lifecycle on to
 * the camera view, and every finish ends with a fade-out.
 */
package com.talbetro.callerscreen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.cameralibrary.JCameraView;
import com.talbetro.callerscreen.cameralibrary.lisenter.ClickListener;
import com.talbetro.callerscreen.cameralibrary.lisenter.JCameraListener;
import com.talbetro.callerscreen.cameralibrary.util.FileUtil;
import com.talbetro.callerscreen.module.animationdb.AnimationManager;
import com.talbetro.callerscreen.module.animationdb.DbCallBack;
import com.talbetro.callerscreen.utils.LocalBroadcastActions;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.Utils;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class RecordVideoActivity extends BaseActivity {

    private JCameraView mJcameraview;

    /**
     * Adds no flags, so the caller's context must be able to start activities, such as another
     * activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RecordVideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Routing the animation through finish() gives every close path the same fade;
     * overridePendingTransition only takes effect right after finish or startActivity.
     */
    @Override
    public void finish() {
        super.finish();
        outAnim();
    }

    public void outAnim() {
        // An enter animation of 0 shows the screen underneath without animating it while this one
        // fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }


    @Override
    protected final void initView() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_record_video);

        mJcameraview = (JCameraView) findViewById(R.id.jcameraview);
        mJcameraview.setSaveVideoPath(FileUtil.getOutputMediaFilePath(2));
        mJcameraview.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                if (LogE.isLog) {
                    LogE.e("wbb", "bitmap = " + (bitmap != null ? bitmap.getWidth() : null));
                }

                if (bitmap == null) {
                    Toast.makeText(RecordVideoActivity.this, R.string.Save_image_failed, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(RecordVideoActivity.this, R.string.Save_the_image, Toast.LENGTH_SHORT).show();
                    // This HomeInfo is passed with no path, name or type set; AnimationManager
                    // receives the bitmap alongside it.
                    HomeInfo homeInfo = new HomeInfo();


                    AnimationManager.addAnimationData(homeInfo, bitmap, new DbCallBack() {
                        @Override
                        public void onResult(boolean success, HomeInfo homeInfo) {
                            if (LogE.isLog) {
                                LogE.e("wbb", "添加成功" + homeInfo);
                            }

                            // Success is judged by a non-null HomeInfo in the callback, not by the
                            // success flag, and ResultsActivity receives this returned object.
                            if (homeInfo != null) {

                                Toast.makeText(RecordVideoActivity.this, R.string.Saved_successfully, Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(RecordVideoActivity.this, ResultsActivity.class);
                                intent.putExtra("homeinfo", homeInfo);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);



                                LocalBroadcastManager.getInstance(RecordVideoActivity.this).sendBroadcast(new Intent(LocalBroadcastActions.DATA_UPDATE_BROADCAST));

                                MobclickAgent.onEvent(RecordVideoActivity.this, "DIY_add_db_animation_success");
                                FlurryAgent.logEvent("DIY_add_db_animation_success");

                            } else {
                                Toast.makeText(RecordVideoActivity.this, R.string.Save_image_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {

                if (LogE.isLog) {
                    LogE.e("CJT", "url = " + url);
                }
                HomeInfo homeInfo = new HomeInfo();
                homeInfo.setPath(url);
                File file = new File(url);
                // The name is the recorded file's name passed through Utils.getFileNameNoEx; type
                // 5 is also the type given to picked media with mediaType 3.
                homeInfo.setName(Utils.getFileNameNoEx(file.getName()));
                homeInfo.setType(5);

                Intent intent = new Intent(RecordVideoActivity.this, ResultsActivity.class);
                intent.putExtra("homeinfo", homeInfo);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                // A null bitmap is passed because the video file at the given path is the content
                // being saved.
                AnimationManager.addAnimationData(homeInfo, null, new DbCallBack() {
                    @Override
                    public void onResult(boolean success, HomeInfo homeInfo) {

                        if (LogE.isLog) {
                            LogE.e("wbb", "添加成功");
                        }

                        LocalBroadcastManager.getInstance(RecordVideoActivity.this).sendBroadcast(new Intent(LocalBroadcastActions.DATA_UPDATE_BROADCAST));

                        MobclickAgent.onEvent(RecordVideoActivity.this, "DIY_add_db_animation_success");

                        FlurryAgent.logEvent("DIY_add_db_animation_success");


                    }
                });
            }
        });


        // The camera view's left button opens the media picker instead of the camera.
        mJcameraview.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                goPicker();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The null check covers the case where initView has not yet set the field; the camera view
        // is resumed and paused along with the activity.
        if (mJcameraview != null) {
            mJcameraview.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mJcameraview != null) {
            mJcameraview.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code used in goPicker, together with the result code the picker returns
        // here, is handled; any other result, including a cancel, is ignored.
        if (requestCode == 200 && resultCode == 19901026) {
            ArrayList<Media> select = data.getParcelableArrayListExtra("select_result");
            if (LogE.isLog) {
                LogE.e("wbb", "select.size" + (select != null ? select.size() : null));
            }
            // Only the first item is used; goPicker limits selection to one, so an empty or null
            // list means nothing was chosen.
            if (select != null && select.size() > 0) {
                Media media = select.get(0);
                if (LogE.isLog) {
                    LogE.e("wbb", "media: " + media.toString());
                }
                HomeInfo homeInfo = new HomeInfo();


                homeInfo.setPath(media.path);

                homeInfo.setName(Utils.getFileNameNoEx(media.name));

                // mediaType 1 becomes type 6 and mediaType 3 becomes type 5; any other value
                // leaves the HomeInfo type unset.
                if (media.mediaType == 1) {
                    homeInfo.setType(6);
                } else if (media.mediaType == 3) {
                    homeInfo.setType(5);
                }


                // Opened without a transition override and before the save result arrives, like
                // the recording path.
                Intent intent = new Intent(this, ResultsActivity.class);
                intent.putExtra("homeinfo", homeInfo);
                startActivity(intent);


                AnimationManager.addAnimationData(homeInfo, null, new DbCallBack() {
                    @Override
                    public void onResult(boolean success, HomeInfo homeInfo) {

                        if (LogE.isLog) {
                            LogE.e("wbb", "添加成功");
                        }
                        MobclickAgent.onEvent(RecordVideoActivity.this, "DIY_add_db_animation_success");
                        FlurryAgent.logEvent("DIY_add_db_animation_success");

                        LocalBroadcastManager.getInstance(RecordVideoActivity.this).sendBroadcast(new Intent(LocalBroadcastActions.DATA_UPDATE_BROADCAST));

                    }
                });


            }
        }
    }

    /**
     * Request code 200 must match the check in onActivityResult; a count of 1 is why only
     * select.get(0) is read there.
     */
    final void goPicker() {
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra("select_mode", 101);
        long maxSize = 88743680L;
        intent.putExtra("max_select_size", maxSize);// maximum video size
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 200);
    }
}
