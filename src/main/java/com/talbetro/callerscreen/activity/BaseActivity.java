/*
 * Base for the app's screens that fixes the start-up order. onCreate applies the saved language,
 * lets the subclass build its views, switches the window to right-to-left when the locale is
 * Arabic, then calls the listener and data hooks. onResume and onPause report each visible period
 * to the Umeng analytics agent.
 */
package com.talbetro.callerscreen.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talbetro.callerscreen.utils.AppPreferences;
import com.talbetro.callerscreen.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set only after initView returns, so a subclass reading it inside initView still sees false.
     */
    protected boolean arabic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView, so whatever the language switch changes is already in effect when
        // the subclass builds its layout.
        switchLanguage(AppPreferences.getSwitchLanguage(getApplicationContext()));
        initView();
        arabic = Utils.isArabic(this);
        if (arabic) {
            // setLayoutDirection exists only from API 17, so older devices keep the default
            // direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }

        // Listeners are attached after the views exist, and data loads last, once both the views
        // and the listeners are ready.
        initListener();
        initData();
    }

    private void switchLanguage(String language) {
        Utils.switchLanguage(this, language);
    }

    protected void initData() {
    }

    /**
     * 初始化监听器
     */
    protected void initListener() {
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so that each resume and pause of this activity is
        // reported to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
