/*
 * Runs the settings screen: a back arrow, a missed-call toggle offered only when
 * CountryUtil.isUSA() holds, a language picker, and rows that open the terms and privacy pages in
 * a browser. initView binds the views, applies the shared regular typeface and registers the
 * activity as click listener for five views, while initData flips the arrow for Arabic and fills
 * in the toggle from AppPreferences. onClick dispatches on view id, and a language choice is
 * stored in AppPreferences before this screen is restarted and FlashApplication is asked to
 * refresh its activities.
 */
package com.talbetro.callerscreen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.utils.AppPreferences;
import com.talbetro.callerscreen.utils.CountryUtil;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.TypeFaceUtil;
import com.talbetro.callerscreen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mSettingBlack;
    private TextView mSettingTitle;
    /**
     * Row that toggles the missed-call setting; clicks are registered on this row rather than on
     * the switch inside it.
     */
    private LinearLayout mSettingUnanswerClick;
    private TextView mSettingUnanswerText;
    private TextView mSettingTermsClick;
    private TextView mSettingPrivacyClick;
    private TextView mSettingLanguageClick;
    private SwitchCompat mSettingUnanswerSwitch;

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_setting);
        mSettingBlack = (ImageView) findViewById(R.id.setting_black);
        mSettingTitle = (TextView) findViewById(R.id.setting_title);
        mSettingUnanswerClick = (LinearLayout) findViewById(R.id.setting_unanswer_click);
        mSettingUnanswerText = (TextView) findViewById(R.id.setting_unanswer_text);
        mSettingUnanswerSwitch = (SwitchCompat) findViewById(R.id.setting_unanswer_switch);
        mSettingLanguageClick = (TextView) findViewById(R.id.setting_language_click);
        mSettingTermsClick = (TextView) findViewById(R.id.setting_terms_click);
        mSettingPrivacyClick = (TextView) findViewById(R.id.setting_privacy_click);

        Typeface mTypeReg = TypeFaceUtil.getRobotoRegular();
        mSettingTitle.setTypeface(mTypeReg);
        mSettingUnanswerText.setTypeface(mTypeReg);
        mSettingLanguageClick.setTypeface(mTypeReg);
        mSettingTermsClick.setTypeface(mTypeReg);
        mSettingPrivacyClick.setTypeface(mTypeReg);

        // All five clickable views share this activity as listener and are told apart by id in
        // onClick.
        mSettingBlack.setOnClickListener(this);
        mSettingUnanswerClick.setOnClickListener(this);
        mSettingLanguageClick.setOnClickListener(this);
        mSettingTermsClick.setOnClickListener(this);
        mSettingPrivacyClick.setOnClickListener(this);
    }

    @Override
    protected final void initData() {
        super.initData();
        if (arabic){
            mSettingBlack.setRotation(180);
        }
        // Outside the USA the row is hidden and the switch is never loaded from AppPreferences;
        // inside, the switch starts from the stored missed-call value.
        if (CountryUtil.isUSA()){
            mSettingUnanswerSwitch.setChecked(AppPreferences.isOpenMissCall());
            mSettingUnanswerClick.setVisibility(View.VISIBLE);
        }else {
            mSettingUnanswerClick.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_black:
                finish();
                // The fade pair is applied right after finish so the closing screen fades out.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.setting_unanswer_click:
                // The switch and the stored preference are flipped together, so after each row
                // click both hold the same value: checked becomes unchecked with false saved, and
                // the reverse.
                if (mSettingUnanswerSwitch.isChecked()) {
                    mSettingUnanswerSwitch.setChecked(false);
                    AppPreferences.setOpenMissCall(false);
                } else {
                    mSettingUnanswerSwitch.setChecked(true);
                    AppPreferences.setOpenMissCall(true);
                }
                break;
            case R.id.setting_terms_click:
                // Utils.jumpBrowser opens the fixed terms page; the privacy row below does the
                // same with its own page.
                Utils.jumpBrowser(this, "https://policies.example/terms-of-service/");
                break;
            case R.id.setting_privacy_click:
                Utils.jumpBrowser(this, "https://policies.example/privacy-policy/");
                break;
            case R.id.setting_language_click:
                checkLanguage();
                break;
            default:
                break;
        }
    }

    /**
     * Shows six language names in a list dialog; the tapped position indexes the same list, and
     * the name found there picks a language code: ar, hi, bn, in or ur for the five non-English
     * entries, en for English or anything unmatched.
     */
    private void checkLanguage() {
        final List<String> list = new ArrayList<>();
        list.add("English");
        list.add("العربية");
        list.add("हिन्दी");
        list.add("বাংলা ভাষা");
        list.add("Indonesia");
        list.add("اردو");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                list);
        new AlertDialog.Builder(this).setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is checked against the list size before indexing, so anything
                // outside the six entries is ignored.
                if (which < list.size()) {
                    String language = list.get(which);
                    // Each branch acts only when the stored code differs from the chosen one: it
                    // saves the code, starts a fresh SettingActivity with the fade transition,
                    // finishes this instance and then asks FlashApplication to refresh activities.
                    // Picking the language already stored, say Hindi while hi is saved, does
                    // nothing beyond closing the dialog.
                    if (("العربية").equals(language)) {
                        // Logged only when LogE.isLog is on.
                        if (LogE.isLog) {
                            LogE.e("settings", "language: " + language);
                        }
                        if (!"ar".equals(AppPreferences.getSwitchLanguage(SettingActivity.this))) {
                            AppPreferences.setSwitchLanguage(SettingActivity.this, "ar");
                            startActivity(new Intent(SettingActivity.this, SettingActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                            FlashApplication.getInstance().refreshActivity();
                        }
                    } else if (("हिन्दी").equals(language)) {
                        if (!"hi".equals(AppPreferences.getSwitchLanguage(SettingActivity.this))) {
                            AppPreferences.setSwitchLanguage(SettingActivity.this, "hi");
                            startActivity(new Intent(SettingActivity.this, SettingActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                            FlashApplication.getInstance().refreshActivity();
                        }
                    } else if (("বাংলা ভাষা").equals(language)) {
                        if (!"bn".equals(AppPreferences.getSwitchLanguage(SettingActivity.this))) {
                            AppPreferences.setSwitchLanguage(SettingActivity.this, "bn");
                            startActivity(new Intent(SettingActivity.this, SettingActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                            FlashApplication.getInstance().refreshActivity();
                        }
                    } else if (("Indonesia").equals(language)) {
                        if (!"in".equals(AppPreferences.getSwitchLanguage(SettingActivity.this))) {
                            AppPreferences.setSwitchLanguage(SettingActivity.this, "in");
                            startActivity(new Intent(SettingActivity.this, SettingActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                            FlashApplication.getInstance().refreshActivity();
                        }
                    } else if (("اردو").equals(language)) {
                        if (!"ur".equals(AppPreferences.getSwitchLanguage(SettingActivity.this))) {
                            AppPreferences.setSwitchLanguage(SettingActivity.this, "ur");
                            startActivity(new Intent(SettingActivity.this, SettingActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                            FlashApplication.getInstance().refreshActivity();
                        }
                    } else {
                        if (!"en".equals(AppPreferences.getSwitchLanguage(SettingActivity.this))) {
                            AppPreferences.setSwitchLanguage(SettingActivity.this, "en");
                            startActivity(new Intent(SettingActivity.this, SettingActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                            FlashApplication.getInstance().refreshActivity();
                        }
                    }
                }
            }
        }).show();


    }


}
