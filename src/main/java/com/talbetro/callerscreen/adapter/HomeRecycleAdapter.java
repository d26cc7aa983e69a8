/*
 * Feeds the home list. Rows of type HomeInfo.VerticalList become a title row that opens
 * notification access settings, and every other row becomes an item with a preview image, a name,
 * and either a check icon or a DIY layout. Tapping an item's check makes it the only selected
 * item: clearSelect wipes every flag, the item is flagged, a full refresh is posted, and the
 * choice is saved through DefalutAnimationManager, whose callback either undoes the pick or
 * finishes the apply. Tapping the item body opens the DIY recorder for type 4 and ResultsActivity
 * for the rest.
 */
package com.talbetro.callerscreen.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.GlideApp;
import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.ad.AdMobApplyInterstitialTool;
import com.talbetro.callerscreen.activity.RecordVideoActivity;
import com.talbetro.callerscreen.activity.ResultsActivity;
import com.talbetro.callerscreen.adapter.baseadapter.BaseRecyleAdapter;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.dialog.DialogUtils;
import com.talbetro.callerscreen.module.HomeManager;
import com.talbetro.callerscreen.module.animationdb.DbCallBack;
import com.talbetro.callerscreen.module.animationdb.DefalutAnimationManager;
import com.talbetro.callerscreen.utils.GlideUtil;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.PermissionUtil;
import com.talbetro.callerscreen.utils.TypeFaceUtil;
import com.talbetro.callerscreen.utils.UmengUtil;
import com.talbetro.callerscreen.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;

import java.util.ArrayList;
import java.util.List;

public class HomeRecycleAdapter extends BaseRecyleAdapter<HomeInfo> {
    /**
     * The view type reuses the VerticalList value, and every other HomeInfo type maps to 0, so
     * there are just two holder kinds.
     */
    private final int TYPEPERMISSION = HomeInfo.VerticalList;
    Context mContext;
    Activity activity;
    Handler handler;
    private boolean isArabic;

    public HomeRecycleAdapter(Context context) {
        super(context);
        mContext = context;
        // The context must be an Activity or this cast throws. It is used for image loading,
        // settings screens and dialogs.
        activity = (Activity) context;
        // The Handler belongs to the looper of the thread that builds the adapter, and posted
        // refreshes run there.
        handler = new Handler();
        // Read once, so every title row made by this adapter gets the same arrow rotation.
        isArabic = Utils.isArabic(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a VerticalList row gives TYPEPERMISSION and a TitleHolder, while rows of
        // type 4, 5 or 6 give 0 and a HomeHolder.
        return mData.get(position).getType() == TYPEPERMISSION ? TYPEPERMISSION : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPEPERMISSION ? new TitleHolder(mInflater.inflate(R.layout.item_home_title,
                parent, false)) : new HomeHolder(mInflater.inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPEPERMISSION) {
            final TitleHolder titleHolder = (TitleHolder) holder;
            if (titleHolder != null) {
                titleHolder.mItemHomeTitleClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtil.gotoNotificationAccessSetting(activity);
                        PermissionUtil.showTips(activity);
                    }
                });
                // For Arabic the arrow image is turned 180 degrees so it points the other way.
                if (isArabic) {
                    titleHolder.mItemHomeTitleImage.setRotation(180);
                }
            }
        } else {
            HomeHolder homeHolder = (HomeHolder) holder;
            final HomeInfo info = mData.get(position);
            // The image source depends on the type: 6 loads the path as an image, 5 loads the path
            // through the video loader, 4 shows the fixed DIY drawable, and any other type uses
            // its icon resource id.
            if (info.getType() == 6) {
                GlideUtil.glideOriginalImageLoading(activity, info.getPath(), homeHolder.mItemHomeImage);
            } else if (info.getType() == 5) {
                GlideUtil.glideVideoLoading(activity, info.getPath(), homeHolder.mItemHomeImage);
            } else if (info.getType() == 4) {
                GlideUtil.glideVideoLoading(activity, R.drawable.bg_item_diy, homeHolder.mItemHomeImage);
            } else {
                int id = info.getIconid();
                // An icon id of 0 loads no image and clears the one a recycled holder still shows.
                if (id != 0) {
                    GlideUtil.glideOriginalImageLoading(activity, id, homeHolder.mItemHomeImage);
                } else {
                    GlideApp.with(activity).clear(homeHolder.mItemHomeImage);
                }
            }
            homeHolder.mItemHomeName.setText(info.getName());
            homeHolder.mItemHomeCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an unselected item reacts, so tapping the selected one again leaves it
                    // selected. The flags change and a refresh is posted before the save starts,
                    // so the formerly selected row is also redrawn unchecked.
                    if (!info.isIsselect()) {
                        //清空旧的选中状态
                        clearSelect();
                        //设置新的选中状态
                        info.setIsselect(true);
                        //刷新列表
                        handler.post(runnable);
                        //用数据库设置默认动画
                        DefalutAnimationManager.addDefalutAnimatonInfo(info, new DbCallBack() {
                            @Override
                            public void onResult(boolean success, HomeInfo info) {
                                // Runs once the database call reports back. The analytics, the
                                // check, the ad and the toast all sit in here, so they come after
                                // the database call. A null info means nothing was saved, so the
                                // pick is undone and none of them run.
                                if (info == null) {
                                    clearSelect();
                                    handler.post(runnable);
                                    return;
                                }
                                // From here on the info passed to the callback is used, not the
                                // clicked one, and its path goes to the analytics call.
                                UmengUtil.settingDefaultAnimationUmeng(mContext, info.getPath());

                                //apply按钮的点击次数
                                MobclickAgent.onEvent(mContext, "apply_click_count");

                                //5.0及以上进行开启通知使用权检测
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // On API 21 and up, missing notification listener access shows
                                    // the dialog in place of the interstitial ad. With access, or
                                    // below API 21, the ad is shown instead.
                                    if (!PermissionUtil.notificationListenerEnable()) {
                                        DialogUtils.showNotTipDialog(activity);
                                    } else {
                                        AdMobApplyInterstitialTool.getInstance().showApplyInterstitialAd();
                                    }
                                } else {
                                    AdMobApplyInterstitialTool.getInstance().showApplyInterstitialAd();
                                }

                                // The toast shows after the dialog or the ad call, whichever of
                                // the two ran.
                                Toast.makeText(mContext, R.string.Set_successfully, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
            homeHolder.mItemHomeClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.getType() == 4) {//DIY界面
                        // If the record video permission is already held, the recorder opens at
                        // once. Otherwise it opens only from the first action passed to the
                        // request.
                        if (PermissionUtil.checkSelfPermissionRecordVideo(mContext)) {
                            RecordVideoActivity.start(mContext);
                        } else {
                            PermissionUtil.requestRecordVideoPermission(mContext, new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            // The recorder starts before anything is logged. Each
                                            // camera, storage or audio permission in the list logs
                                            // its own event, and the all-success event is logged
                                            // once at the end.
                                            RecordVideoActivity.start(mContext);

                                            //同意哪些权限
                                            for (String permission : permissions) {
                                                if (Manifest.permission.CAMERA.equals(permission)) {
                                                    if (LogE.isLog) {
                                                        LogE.e("wbb", "DIY处拍照和录制视频授权成功");
                                                    }
                                                    //DIY处拍照和录制视频授权成功
                                                    MobclickAgent.onEvent(mContext, "DIY_accredit_camera_success");
                                                    FlurryAgent.logEvent("DIY_accredit_camera_success");
                                                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                                                    if (LogE.isLog) {
                                                        LogE.e("wbb", "DIY处允许读取文件权限授权成功");
                                                    }
                                                    //DIY处允许读取文件权限授权成功
                                                    MobclickAgent.onEvent(mContext, "DIY_accredit_file_success");
                                                    FlurryAgent.logEvent("DIY_accredit_file_success");
                                                } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                                                    if (LogE.isLog) {
                                                        LogE.e("wbb", "DIY处录音权限授权成功");
                                                    }
                                                    //DIY处录音权限授权成功
                                                    MobclickAgent.onEvent(mContext, "DIY_accredit_record_success");
                                                    FlurryAgent.logEvent("DIY_accredit_record_success");
                                                }
                                            }

                                            if (LogE.isLog) {
                                                LogE.e("wbb", "DIY权限全部授权成功次数");
                                            }
                                            //DIY权限全部授权成功次数
                                            MobclickAgent.onEvent(mContext, "DIY_accredit_all_success");
                                            FlurryAgent.logEvent("DIY_accredit_all_success");
                                        }
                                    },
                                    new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            //同意哪些权限
                                            if (PermissionUtil.checkSelfPermissionCamera(mContext)) {
                                                if (LogE.isLog) {
                                                    LogE.e("wbb", "DIY处拍照和录制视频授权成功");
                                                }
                                                //DIY处拍照和录制视频授权成功
                                                MobclickAgent.onEvent(mContext, "DIY_accredit_camera_success");
                                                FlurryAgent.logEvent("DIY_accredit_camera_success");
                                            }
                                            if (PermissionUtil.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                if (LogE.isLog) {
                                                    LogE.e("wbb", "DIY处允许读取文件权限授权成功");
                                                }
                                                //DIY处允许读取文件权限授权成功
                                                MobclickAgent.onEvent(mContext, "DIY_accredit_file_success");
                                                FlurryAgent.logEvent("DIY_accredit_file_success");
                                            }
                                            if (PermissionUtil.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                                                if (LogE.isLog) {
                                                    LogE.e("wbb", "DIY处录音权限授权成功");
                                                }
                                                //DIY处录音权限授权成功
                                                MobclickAgent.onEvent(mContext, "DIY_accredit_record_success");
                                                FlurryAgent.logEvent("DIY_accredit_record_success");
                                            }
                                        }
                                    });
                        }

                        //DIY 模块点击总数
                        MobclickAgent.onEvent(mContext, "DIY_module_click");
                        FlurryAgent.logEvent("DIY_module_click");
                    } else {
                        Intent intent = new Intent(mContext, ResultsActivity.class);
                        // The item is handed over under the key homeinfo, and this putExtra call
                        // needs HomeInfo to be Parcelable or Serializable.
                        intent.putExtra("homeinfo", info);
                        mContext.startActivity(intent);
                    }
                }
            });
            // A DIY item hides the check and shows its DIY layout. Other items show the check with
            // an icon set from the flag on each bind, so a recycled holder never keeps an old
            // state.
            if (info.getType() == 4) {
                homeHolder.mItemHomeCheck.setVisibility(View.GONE);
                homeHolder.mDiyLayout.setVisibility(View.VISIBLE);
            } else {
                homeHolder.mItemHomeCheck.setVisibility(View.VISIBLE);
                homeHolder.mDiyLayout.setVisibility(View.GONE);
                if (info.isIsselect()) {
                    homeHolder.mItemHomeCheck.setImageResource(R.drawable.ic_select_blue_24dp);
                } else {
                    homeHolder.mItemHomeCheck.setImageResource(R.drawable.ic_unselect_blue_24dp);
                }
            }
        }
    }

    /**
     * A full refresh, because changing the pick has to redraw both the new and the former selected
     * rows.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    /**
     * 清除所有的选择框状态
     */
    public void clearSelect() {
        // Only the flags change here, so callers post runnable afterwards to redraw the list.
        if (mData != null) {
            for (HomeInfo info : mData) {
                info.setIsselect(false);
            }
        }
    }

    /**
     * Holds one item row, and both of its text views get the regular face when the holder is made.
     */
    private class HomeHolder extends RecyclerView.ViewHolder {
        private FrameLayout mItemHomeClick;
        private ImageView mItemHomeImage;
        private TextView mItemHomeName;
        private ImageView mItemHomeCheck;
        private LinearLayout mDiyLayout;
        private TextView mDiyLayoutText;

        public HomeHolder(View itemView) {
            super(itemView);
            Typeface mTypeReg = TypeFaceUtil.getRobotoRegular();
            mItemHomeClick = itemView.findViewById(R.id.item_home_click);
            mItemHomeImage = itemView.findViewById(R.id.item_home_image);
            mItemHomeName = itemView.findViewById(R.id.item_home_name);
            mItemHomeCheck = itemView.findViewById(R.id.item_home_check);
            mDiyLayout = itemView.findViewById(R.id.diy_layout);
            mDiyLayoutText = itemView.findViewById(R.id.diy_layout_text);
            mItemHomeName.setTypeface(mTypeReg);
            mDiyLayoutText.setTypeface(mTypeReg);
        }
    }

    /**
     * Holds the title row. Its click area, title and arrow image are looked up once, when the
     * holder is made.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {
        private FrameLayout mItemHomeTitleClick;
        private TextView mItemHomeTitleTitle;
        private ImageView mItemHomeTitleImage;

        public TitleHolder(View itemView) {
            super(itemView);
            mItemHomeTitleClick = itemView.findViewById(R.id.item_home_title_click);
            mItemHomeTitleTitle = itemView.findViewById(R.id.item_home_title_title);
            mItemHomeTitleImage = itemView.findViewById(R.id.item_home_title_image);
            mItemHomeTitleTitle.setTypeface(TypeFaceUtil.getRobotoRegular());
        }
    }

    /**
     * Puts the loaded home list into the adapter of the home screen that FlashApplication keeps.
     */
    public static class ATaskCallback implements HomeManager.CallBack {
        @Override
        public void success(ArrayList<HomeInfo> infos) {
            // Nothing happens when the home screen is missing or finishing, when it has no
            // main_rlv list, or when that list's adapter is not a HomeRecycleAdapter.
            Activity home = FlashApplication.getInstance().getListActivity();
            if (home != null && !home.isFinishing()) {
                RecyclerView list = home.findViewById(R.id.main_rlv);
                if (list != null && list.getAdapter() instanceof HomeRecycleAdapter) {
                    ((HomeRecycleAdapter) list.getAdapter()).setData(infos);
                }
            }
        }
    }
}
