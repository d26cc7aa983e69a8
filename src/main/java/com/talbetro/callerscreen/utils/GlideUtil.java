/*
 * Loads images into ImageViews through the app's generated Glide entry point, with one overload
 * per host type: Activity, support Fragment or plain Context. Each call shows the loading drawable
 * as a placeholder. The video variants also center-crop and show the same drawable on error. Each
 * method first checks that its host can still take a load; if it cannot, the method does nothing
 * or prints a caught exception.
 */
package com.talbetro.callerscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.talbetro.callerscreen.GlideApp;
import com.talbetro.callerscreen.R;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {
    private static RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.image_loading);



    /* 活动中图片加载 */
    public static void glideOriginalImageLoading(Activity activity, Object object, ImageView imageView) {
        // isDestroyed() exists only from API 17, so newer devices skip a null or destroyed
        // activity, which Glide would reject with an exception; older devices attempt the load and
        // only print any failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            if(activity != null && !activity.isDestroyed()){
                GlideApp.with(activity)
                        .load(object)
                        .placeholder(R.drawable.image_loading)
                        .into(imageView);
            }
        } else {
            try {
                GlideApp.with(activity)
                        .load(object)
                        .placeholder(R.drawable.image_loading)
                        .into(imageView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /* fragment 中图片加载 */
    public static void glideOriginalImageLoading(Fragment fragment, Object url, ImageView videoImageView){
        // A fragment not attached to an activity returns null from getActivity(), so the load is
        // skipped rather than started on a detached fragment.
        if(fragment != null && fragment.getActivity()!=null){
            GlideApp.with(fragment)
                    .load(url)
                    .placeholder(R.drawable.image_loading)
                    .into(videoImageView);
        }
    }

    /**
     * Only a null context is skipped; any exception thrown while starting the load is caught and
     * printed, so callers never see it.
     */
    public static void glideOriginalImageLoading(Context context, Object url, ImageView videoImageView){
        if(context != null){
            try {
                GlideApp.with(context)
                        .load(url)
                        .placeholder(R.drawable.image_loading)
                        .into(videoImageView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }


    /* 视频加载 */
    public static void glideVideoLoading(Activity activity, String url, ImageView videoImageView) {

        // Same host checks as the image loader above; centerCrop fills the view, and the loading
        // drawable also stands in when the load fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(activity != null && !activity.isDestroyed()){
                GlideApp.with(activity)
                        .load(url)
                        .centerCrop()
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.image_loading)
                        .into(videoImageView);
            }
        } else {
            try {
                GlideApp.with(activity)
                        .load(url)
                        .centerCrop()
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.image_loading)
                        .into(videoImageView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Skipped when the fragment is null or detached.
     */
    public static void glideVideoLoading(Fragment fragment , Object url , ImageView videoImageView){
        if(fragment != null && fragment.getActivity()!=null){
            GlideApp.with(fragment)
                    .load(url)
                    .centerCrop()
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_loading)
                    .into(videoImageView);
        }
    }

    public static void glideVideoLoading(Context context, Object url, ImageView videoImageView){
        if(context != null){
            try {
                GlideApp.with(context)
                        .load(url)
                        .centerCrop()
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.image_loading)
                        .into(videoImageView);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


}
