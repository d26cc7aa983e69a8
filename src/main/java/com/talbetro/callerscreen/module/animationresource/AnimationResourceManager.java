/*
 * Seeds the resource database with the built-in animation entries, once, on a pool thread.
 * initAnimationResource starts AnimationResourceTask. Its background step asks ResourceDb whether
 * entries were already added and, only if not, stores the list that addAnimationResource builds.
 * That list pairs each name constant below with a type code, a drawable icon and a path. The task
 * gives nothing back to the caller.
 */
package com.talbetro.callerscreen.module.animationresource;

import android.os.AsyncTask;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.db.ResourceDb;

import java.util.ArrayList;

public class AnimationResourceManager {
    /**
     * Display names stored in each HomeInfo; the ten constants here match the ten entries that
     * addAnimationResource creates.
     */
    public final static String Chick="Chick";
    public final static String Flower="Flower";
    public final static String Light="Light";
    public final static String Love="Love";
    public final static String Petal="Petal";
    public final static String Cloud="Cloud";
    public final static String Rotate="Rotate";
    public final static String star="star";
    public final static String Raining="Raining";
    public final static String  Marquee="Marquee";




    /**
     * Returns at once while the database work runs on AsyncTask.THREAD_POOL_EXECUTOR, so the
     * caller cannot tell when seeding has finished.
     */
    public static void initAnimationResource() {
        AnimationResourceTask animationResourceTask=new AnimationResourceTask();
        animationResourceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class AnimationResourceTask extends AsyncTask<Void, Void,String > {

        @Override
        protected String doInBackground(Void... params) {
            return addResourcesIfNeeded();
        }

        /**
         * Always returns null. The isAdded check keeps a repeated call from inserting the same ten
         * entries again, as long as ResourceDb reports them as added.
         */
        private static  String addResourcesIfNeeded() {
            boolean isAdded = ResourceDb.get().isAdded();
            if (!isAdded) {
                ArrayList<HomeInfo>mHomeList = addAnimationResource();
                ResourceDb.get().addHomeInfoList(mHomeList);
            }
            return null;
        }


    }
    /**
     * Builds a fresh list in display order: Marquee first, then Chick, star, Rotate, Flower,
     * Light, Love, Petal, Cloud, Raining. Type 1 is used only for Marquee, type 2 for Chick and
     * star, and type 3 for the other seven. Each timestamp is read separately, so entries can
     * differ by a few milliseconds.
     */
    public static ArrayList<HomeInfo> addAnimationResource() {
        ArrayList<HomeInfo>mList=new ArrayList<>();

        HomeInfo mChick=new HomeInfo();
        mChick.setName(Chick);
        mChick.setType(2);
        mChick.setIconid(R.drawable.bg_chick);//默认icon
        mChick.setTime(System.currentTimeMillis());
        String path = "android.resource://"+ FlashApplication.getInstance().getPackageName() + "/raw/chick";
        mChick.setPath(path);

        HomeInfo mstar=new HomeInfo();
        mstar.setName(star);
        mstar.setType(2);
        mstar.setIconid(R.drawable.bg_star);//默认icon
        mstar.setTime(System.currentTimeMillis());
        String spath = "android.resource://"+ FlashApplication.getInstance().getPackageName() + "/raw/star";
        mstar.setPath(spath);

        HomeInfo mRotate=new HomeInfo();
        mRotate.setName(Rotate);
        mRotate.setType(3);
        mRotate.setIconid(R.drawable.bg_rotate);//默认icon
        mRotate.setTime(System.currentTimeMillis());
        String RotatePath = "android.resource://"+ FlashApplication.getInstance().getPackageName() + "/raw/rotate";
        mRotate.setPath(RotatePath);

        HomeInfo mFlower=new HomeInfo();
        mFlower.setName(Flower);
        mFlower.setType(3);
        mFlower.setIconid(R.drawable.bg_flower);//默认icon
        mFlower.setTime(System.currentTimeMillis());
        String FlowerPath = "android.resource://"+ FlashApplication.getInstance().getPackageName() + "/raw/flower";
        mFlower.setPath(FlowerPath);

        HomeInfo mLight=new HomeInfo();
        mLight.setName(Light);
        mLight.setType(3);
        mLight.setIconid(R.drawable.bg_light);//默认icon
        mLight.setTime(System.currentTimeMillis());
        String LightPath = "android.resource://"+ FlashApplication.getInstance().getPackageName() + "/raw/light";
        mLight.setPath(LightPath);

        HomeInfo mLove=new HomeInfo();
        mLove.setName(Love);
        mLove.setType(3);
        mLove.setIconid(R.drawable.bg_loveing);//默认icon
        mLove.setTime(System.currentTimeMillis());
        // This local shadows the Love constant. The setName call above runs before the local is
        // declared, so it still gets the constant. Moving setName below this line would store the
        // path as the name. Petal, Cloud and Raining follow the same pattern.
        String Love = "android.resource://"+ FlashApplication.getInstance().getPackageName() + "/raw/loveing";
        mLove.setPath(Love);

        HomeInfo mPetal=new HomeInfo();
        mPetal.setName(Petal);
        mPetal.setType(3);
        mPetal.setIconid(R.drawable.bg_petal);//默认icon
        mPetal.setTime(System.currentTimeMillis());
        String Petal = "android.resource://"+ FlashApplication.getInstance().getPackageName() + "/raw/petal";
        mPetal.setPath(Petal);

        HomeInfo mCloud=new HomeInfo();
        mCloud.setName(Cloud);
        mCloud.setType(3);
        mCloud.setIconid(R.drawable.bg_cloud);//默认icon
        mCloud.setTime(System.currentTimeMillis());
        String Cloud = "android.resource://"+ FlashApplication.getInstance().getPackageName() + "/raw/cloud";
        mCloud.setPath(Cloud);

        HomeInfo mRaining=new HomeInfo();
        mRaining.setName(Raining);
        mRaining.setType(3);
        mRaining.setIconid(R.drawable.raining);//默认icon
        mRaining.setTime(System.currentTimeMillis());
        String Raining = "android.resource://"+ FlashApplication.getInstance().getPackageName() + "/raw/raining";
        mRaining.setPath(Raining);

        HomeInfo mMarquee=new HomeInfo();
        mMarquee.setName(Marquee);
        mMarquee.setIconid(R.drawable.bg_marquee);//默认icon
        mMarquee.setType(1);
        mMarquee.setTime(System.currentTimeMillis());
        // Unlike the other nine entries, Marquee's path is the plain word marquee rather than a
        // resource URI.
        mMarquee.setPath("marquee");


        mList.add(mMarquee);
        mList.add(mChick);
        mList.add(mstar);
        mList.add(mRotate);
        mList.add(mFlower);
        mList.add(mLight);
        mList.add(mLove);
        mList.add(mPetal);
        mList.add(mCloud);
        mList.add(mRaining);

        return mList;
    }
}
