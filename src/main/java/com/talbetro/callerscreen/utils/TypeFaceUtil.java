/*
 * Loads the two Roboto font files from the app's assets; each call reads the asset again and
 * returns a new Typeface, with nothing cached.
 */
package com.talbetro.callerscreen.utils;

import android.graphics.Typeface;

import com.talbetro.callerscreen.FlashApplication;

public class TypeFaceUtil {

    public static Typeface getRobotoRegular(){
        Typeface typeface = Typeface.createFromAsset(FlashApplication.getInstance().getAssets(),
                "Roboto-Regular.ttf");
        return typeface;
    }

    public static Typeface getMedium(){
        Typeface typeface = Typeface.createFromAsset(FlashApplication.getInstance().getAssets(),
                "Roboto-Medium.ttf");
        return typeface;
    }
}
