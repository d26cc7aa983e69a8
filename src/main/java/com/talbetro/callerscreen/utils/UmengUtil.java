/*
 * Holds the event-name strings the app reports to the Umeng analytics SDK (MobclickAgent), plus
 * two static helpers that choose which of them to report. Callers pass a constant's string value,
 * not its field name, to MobclickAgent.onEvent, so the value is the event id; changing a value
 * starts a new event rather than renaming the old one. homeShowStatistics reports one total
 * home-page count to both Umeng and Flurry, then exactly one Android-version bucket to Umeng
 * alone. settingDefaultAnimationUmeng turns an animation template name into its counter. Neither
 * helper keeps state; each call reports its events immediately.
 */
package com.talbetro.callerscreen.utils;

import android.content.Context;
import android.os.Build;

import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Umeng事件统计类
 */

public class UmengUtil {
    /**
     * Sent only from the API 21–22 branch of homeShowStatistics, together with
     * home_first_5_6_show_count, so its total tracks home views on 5.0–5.1.1 devices rather than a
     * separate screen.
     */
    public static final String notification_access_open_count="notification_access_open_count"; //未开启通知权限统计


    /**
     * The value is all lower case ("startfirst") while the field name is mixed case; the value is
     * what is sent, so keep it as is to stay on the same event id.
     */
    public static final String startFirst_show_count="startfirst_show_count"; //启动第一次页面出现次数
    public static final String startfirst_button_click_count="startfirst_button_click_count"; //启动第一次页面点击按钮次数


    /**
     * The _5_6 names cover API 21–22 (5.0–5.1.1), and the _above_6 and _6 names cover API 23 and
     * up, matching the version split used in homeShowStatistics.
     */
    public static final String permission_guide_show_5_6 ="permission_guide_show_5_6"; //5.0-5.1.1权限引导页出现次数
    public static final String permission_guide_setting_click_5_6 ="permission_guide_setting_click_5_6"; //5.0-5.1.1权限引导页去设置点击次数
    public static final String permission_guide_show_above_6 ="permission_guide_show_above_6"; //6.0及以上权限引导页出现次数
    public static final String permission_guide_setting_click_6 ="permission_guide_setting_click_6"; //6.0及以上权限引导页去设置点击次数


    /**
     * home_first_all_show_count goes to both Umeng and Flurry on every call to homeShowStatistics;
     * the three version buckets below go to Umeng only, one per call, so their sum should equal
     * the Umeng total.
     */
    public static final String home_first_all_show_count = "home_first_all_show_count"; //主页展示总数
    public static final String home_first_5_show_count = "home_first_5_show_count"; //主页展示（5.0以下版本）
    public static final String home_first_5_6_show_count = "home_first_5_6_show_count"; //主页展示（5.0-5.1.1版本）
    public static final String home_first_6_show_count = "home_first_6_show_count"; //主页展示（6.0及以上版本）


    public static final String results_show_count = "results_show_count"; //来电结果页的展示次数
    public static final String results_button_count = "results_button_count"; //来电结果页的点击次数


    public static final String permission_second_goto = "permission_second_goto"; //二次引导跳转的页面

    public static final String permission_not_open_phone = "permission_not_open_phone"; //没有打开电话权限

    public static final String permission_not_open_contacts = "permission_not_open_contacts"; //没有打开联系人权限

    public static final String permission_not_open_notification_access = "permission_not_open_notification_access"; //没有打开通知

    public static final String permission_open_all = "permission_open_all"; //全部权限都打开了


    public static final String call_show_all_count = "call_show_all_count"; //来电界面展示次数（总）
    public static final String call_show_contacts_count = "call_show_contacts_count"; //来电界面展示次数（联系人）
    public static final String call_show_unkown_count = "call_show_unkown_count"; //来电界面展示次数（陌生人）


    public static final String listening_to_call_all_count = "listening_to_call_all_count"; //监听来电广播总数
    public static final String listening_to_call_contacts_count = "listening_to_call_contacts_count"; //监听来电广播总数（联系人）
    public static final String listening_to_call_unkown_count = "listening_to_call_unkown_count"; //监听来电广播总数（陌生人）


    /**
     * Unlike most fields here, the name is upper case but the value is lower case; code should use
     * the constant rather than retyping the string.
     */
    public static final String CLICK_CONTACT_SET = "click_contact_set"; //点开联系人设置的次数

    public static final String sideslip_show = "sideslip_show"; //进入侧滑的次数

    public static final String home_list_show = "home_list_show"; //动画主页上的列表展示次数

    public static final String check_update_click = "check_update_click"; //关于—检查更新的点击次数

    public static final String reedback_click = "reedback_click"; //关于—反馈的点击次数

    public static final String rate_us_click = "rate_us_click"; //关于—点赞的点击次数


    public static final String LED_Flash_not_get_permission = "LED_Flash_not_get_permission";//LED Flash没有获取权限

    public static final String LED_Flash_frist_open = "LED_Flash_frist_open";//LED Flash第一次打开次数

    public static final String LED_Flash_all_open = "LED_Flash_all_open";//LED Flash所有打开次数


    public static final String call_screen_frist_close = "call_screen_frist_close";//来电界面第一个关闭键点击次数

    public static final String call_screen_all_close = "call_screen_all_close";//来电界面下面关闭键点击次数


    public static final String floating_permission_dialog_frist_show = "floating_permission_dialog_frist_show";//悬浮框对话框第一次出现

    public static final String floating_permission_dialog_frist_open = "floating_permission_dialog_frist_open";//悬浮框对话框第一次打开

    public static final String floating_permission_dialog_frist_close = "floating_permission_dialog_frist_close";//悬浮框对话框第一次关闭

    public static final String floating_permission_dialog_all_show = "floating_permission_dialog_all_show";//悬浮框对话框每次出现

    public static final String floating_permission_dialog_all_open = "floating_permission_dialog_all_open";//悬浮框对话框每次打开

    public static final String floating_permission_dialog_all_close = "floating_permission_dialog_all_close";//悬浮框对话框每次取消


    public static final String floating_permission_frist_open = "floating_permission_frist_open";//第一次打开横拉界面悬浮框

    public static final String floating_permission_all_open = "floating_permission_all_open";//每次打开横拉界面悬浮框


    public static final String call_show_accept = "call_show_accept"; //来电接听
    public static final String call_show_endCall = "call_show_endCall"; //来电拒接


    /**
     * One counter per animation template, selected by settingDefaultAnimationUmeng; Utils.getName
     * and Utils.getIconId switch on the same ten template names, so adding a template means
     * updating all three switches.
     */
    public static final String setting_Default_Animation_count_flower = "setting_Default_Animation_count_flower";
    public static final String setting_Default_Animation_count_chick = "setting_Default_Animation_count_chick";
    public static final String setting_Default_Animation_count_marquee = "setting_Default_Animation_count_marquee";
    public static final String setting_Default_Animation_count_star = "setting_Default_Animation_count_star";
    public static final String setting_Default_Animation_count_rotate = "setting_Default_Animation_count_rotate";
    public static final String setting_Default_Animation_count_light = "setting_Default_Animation_count_light";
    public static final String setting_Default_Animation_count_love = "setting_Default_Animation_count_love";
    public static final String setting_Default_Animation_count_petal = "setting_Default_Animation_count_petal";
    public static final String setting_Default_Animation_count_raining = "setting_Default_Animation_count_raining";
    public static final String setting_Default_Animation_count_cloud = "setting_Default_Animation_count_cloud";

    /**
     * Example on an API 22 device: home_first_all_show_count is sent to Umeng and Flurry, then
     * home_first_5_6_show_count and notification_access_open_count are sent to Umeng.
     */
    public static void homeShowStatistics(Context context) {
        MobclickAgent.onEvent(context, UmengUtil.home_first_all_show_count);
        FlurryAgent.logEvent(UmengUtil.home_first_all_show_count);
        int sdkVersion = Build.VERSION.SDK_INT;
        // The order of the tests matters: 23 and up is taken first, below 21 second, and the else
        // branch is left with exactly API 21 and 22. So API 23 gives the _6 bucket and API 19
        // gives the _5 bucket.
        if (sdkVersion >= 23) {
            MobclickAgent.onEvent(context, UmengUtil.home_first_6_show_count);
        } else if (sdkVersion < 21) {
            MobclickAgent.onEvent(context, UmengUtil.home_first_5_show_count);
        } else {
            MobclickAgent.onEvent(context, UmengUtil.home_first_5_6_show_count);
            MobclickAgent.onEvent(context, UmengUtil.notification_access_open_count);
        }
    }

    /**
     * Matching is exact and case-sensitive: "star" is lower case while the others are capitalised,
     * so "Star" or any unknown name falls to default and reports nothing. A null animationName
     * throws NullPointerException, because a switch on a null String does.
     */
    public static void settingDefaultAnimationUmeng(Context context, String animationName) {
        switch (animationName) {
            case "Flower":
                MobclickAgent.onEvent(context, UmengUtil.setting_Default_Animation_count_flower);
                break;
            case "Chick":
                MobclickAgent.onEvent(context, UmengUtil.setting_Default_Animation_count_chick);
                break;
            case "star":
                MobclickAgent.onEvent(context, UmengUtil.setting_Default_Animation_count_star);
                break;
            case "Marquee":
                MobclickAgent.onEvent(context, UmengUtil.setting_Default_Animation_count_marquee);
                break;
            case "Rotate":
                MobclickAgent.onEvent(context, UmengUtil.setting_Default_Animation_count_rotate);
                break;
            case "Light":
                MobclickAgent.onEvent(context, UmengUtil.setting_Default_Animation_count_light);
                break;
            case "Love":
                MobclickAgent.onEvent(context, UmengUtil.setting_Default_Animation_count_love);
                break;
            case "Petal":
                MobclickAgent.onEvent(context, UmengUtil.setting_Default_Animation_count_petal);
                break;
            case "Cloud":
                MobclickAgent.onEvent(context, UmengUtil.setting_Default_Animation_count_cloud);
                break;
            case "Raining":
                MobclickAgent.onEvent(context, UmengUtil.setting_Default_Animation_count_raining);
                break;
            default:
                break;
        }
    }
}
