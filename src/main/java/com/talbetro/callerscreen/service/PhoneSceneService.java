/*
 * Handles one phone-call event per start command, taken from the int extra "telephonering_sence"
 * and the number in "telephonering_num". Code 1 (ringing) looks up a personalised animation for
 * the caller and falls back to the default one. It shows the result either as an overlay dialog or
 * as CallActivity, then stops the service. The end-of-call codes send END_CALL_BROADCAST locally
 * and report analytics based on two end-call flags in AppPreferences. Those flags are reset when
 * ringing starts and are read, then cleared, when the call ends.
 */
package com.talbetro.callerscreen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.talbetro.callerscreen.activity.CallActivity;
import com.talbetro.callerscreen.activity.MissedCallActivity;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.bean.PersonaliseContact;
import com.talbetro.callerscreen.dialog.DialogUtils;
import com.talbetro.callerscreen.module.animationdb.ContactsAnimationManager;
import com.talbetro.callerscreen.module.animationdb.ContactsDbCallBack;
import com.talbetro.callerscreen.module.animationdb.DbCallBack;
import com.talbetro.callerscreen.module.animationdb.DefalutAnimationManager;
import com.talbetro.callerscreen.module.contacticon.ContactNameMananger;
import com.talbetro.callerscreen.module.contacticon.NameCallBack;
import com.talbetro.callerscreen.utils.AppPreferences;
import com.talbetro.callerscreen.utils.CountryUtil;
import com.talbetro.callerscreen.utils.FlurryAgentUtil;
import com.talbetro.callerscreen.utils.LocalBroadcastActions;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.NotificationUtils;
import com.talbetro.callerscreen.utils.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

public class PhoneSceneService extends Service {

    /**
     * Only codes 1 and 2 have named constants; codes 3 to 6 appear as literals in the switch
     * below.
     */
    private static final int incoming = 1; //来电
    private static final int outgoing = 2; //去电

    /**
     * Overwritten on every start command; it is passed into the handlers as an argument rather
     * than read from the field.
     */
    private String incomingNumber; //电话号码

    private int whereSence; //场景

    private long internalDate = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        if (LogE.isLog) {
            LogE.e("wbb", "来电操作服务onCreate");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // After a sticky restart the intent can be null. A missing scene extra defaults to 0, and
        // in both cases nothing is dispatched.
        if (intent != null) {
            whereSence = intent.getIntExtra("telephonering_sence", 0);
            incomingNumber = intent.getStringExtra("telephonering_num");
            if (LogE.isLog) {
                LogE.e("wbb", "来电操作服务");
            }
            if (whereSence != 0) {
                // A command with scene 0 leaves the service running without doing anything.
                whtaToDo(whereSence, incomingNumber);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void whtaToDo(int where, String phone) {
        // The field is cleared before dispatch; the switch uses the where parameter, so clearing
        // it first does not change which case runs.
        whereSence = 0;
        switch (where) {
            case incoming:
                inComingRingingToDo(getApplicationContext(), phone);
                break;
            case outgoing:
                if (LogE.isLog) {
                    LogE.e("wbb", "去电摘机");
                }
                makeAcallToDo(getApplicationContext(), phone);
                break;
            // Only the answered case stops the service directly. Ringing stops it from inside the
            // lookup callbacks, and codes 2, 4, 5 and 6 leave it running.
            case 3:
                incomingAnswing(getApplicationContext(), phone);
                stopSelf();
                break;
            case 4:
                incomingMissColled(getApplicationContext(), phone);
                break;
            case 5:
                incomingAnsweredHangUp(getApplicationContext(), phone);
                break;
            case 6:
                makeCallHangUp(getApplicationContext(), phone);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //来电检测到响铃默认走这里
    private void inComingRingingToDo(final Context context, final String phone) {
        if (LogE.isLog) {
            LogE.e("searchNumber", "检测到来电");
        }
        // Both end-call flags are cleared at ringing, so the success or failure counted when the
        // call ends belongs to this call only.
        AppPreferences.setUseNewCallEnd(false);
        AppPreferences.setNewCallEndFailed(false);
        // With the call screen turned off, no lookup runs and this path never calls stopSelf.
        if (AppPreferences.isOpenCallScreen()) {
            ContactsAnimationManager.getContactByNumber(phone, new ContactsDbCallBack() {
                @Override
                public void onResult(PersonaliseContact contact) {
                    // For a matched contact, path, type, iconid, name and number are copied into a
                    // HomeInfo. For example, a stored contact with name and number yields a
                    // HomeInfo carrying that name and number for the dialog or activity.
                    if (contact != null) {
                        HomeInfo data = new HomeInfo();
                        data.setPath(contact.getPath());
                        data.setType(contact.getType());
                        data.setIconid(contact.getIconid());
                        data.setName(contact.getName());
                        data.setPhone(contact.getNumber());
                        showCallScreen(context, phone, data);
                        stopSelf();
                    } else {

                        // Fallback when no personalised contact matches. A null default info shows
                        // nothing, but the service is still stopped.
                        DefalutAnimationManager.getDefalutAnimatonInfo(new DbCallBack() {
                            @Override
                            public void onResult(boolean b, HomeInfo info) {
                                if (info != null) {
                                    try {
                                        // Only the fallback branch catches exceptions from
                                        // showCallScreen; an exception in the contact branch
                                        // propagates out of the callback.
                                        showCallScreen(context, phone, info);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                stopSelf();
                            }
                        });
                    }
                }
            });
        }

        // Counted for every ringing call, whatever the call-screen setting. The name lookup then
        // adds a contact or unknown counter depending on whether a name was found.
        MobclickAgent.onEvent(context, "listening_to_call_all_count");
        ContactNameMananger.loadContactName(phone, new NameCallBack() {
            @Override
            public void onSuccess(String name) {
                if (LogE.isLog) {
                    LogE.e("wbb", "是联系人");
                }
                MobclickAgent.onEvent(context, "listening_to_call_contacts_count");
            }

            @Override
            public void onFailure() {
                MobclickAgent.onEvent(context, "listening_to_call_unkown_count");
            }
        });
    }

    //去电摘机检测
    private void makeAcallToDo(Context context, String phone) {
        //去电开始
        if (LogE.isLog)
            LogE.e("wbb", "去电干的事情： " + phone);

    }

    //来电接听
    private void incomingAnswing(Context context, String phone) {
        // An answered call only notifies local receivers of END_CALL_BROADCAST; no analytics or
        // flags are touched.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LocalBroadcastActions.END_CALL_BROADCAST));
    }

    //来电未接挂断
    private void incomingMissColled(Context context, String phone) {
        NotificationUtils.showSevenDaysNotification(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LocalBroadcastActions.END_CALL_BROADCAST));
        if (LogE.isLog)
            LogE.e("wbb", "未接挂断: " + phone);

        // The missed-call screen opens only when its setting is on and CountryUtil reports the
        // USA. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
        // context.
        if (AppPreferences.isOpenMissCall() && CountryUtil.isUSA()) {
            Intent intent = new Intent(context, MissedCallActivity.class);
            intent.putExtra("phone", phone);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // The success flag takes precedence, and the failure flag is only checked when success is
        // false. Each flag is cleared right after it is reported, so a second end event for the
        // same call counts nothing.
        if (AppPreferences.getUseNewCallEnd()) {

            if (LogE.isLog)
                LogE.e("tony", "NEW_END_CALL_SUCCESS");
            MobclickAgent.onEvent(context, "end_call_not_success");
            FlurryAgentUtil.newCallEndSuccess();
            AppPreferences.setUseNewCallEnd(false);
        } else if (AppPreferences.getNewCallEndFailed()) {
            MobclickAgent.onEvent(context, "end_call_not_failed");
            FlurryAgentUtil.newCallEndFailed();
            if (LogE.isLog)
                LogE.e("tony", "8.0挂断方法失败");
            AppPreferences.setNewCallEndFailed(false);
        }
    }

    //去电挂机
    private void makeCallHangUp(Context context, String phone) {

    }

    //来电接听后挂断
    private void incomingAnsweredHangUp(Context context, String phone) {
        NotificationUtils.showSevenDaysNotification(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LocalBroadcastActions.END_CALL_BROADCAST));

        // Only the failure flag is reported here. The success flag is left set until the next
        // ringing event resets it.
        if (AppPreferences.getNewCallEndFailed()) {
            MobclickAgent.onEvent(context, "end_call_not_failed");
            FlurryAgentUtil.newCallEndFailed();
            if (LogE.isLog)
                LogE.e("tony", "8.0挂断方法失败");
            AppPreferences.setNewCallEndFailed(false);
        }

    }

    /**
     * With overlay permission the screen is shown as a dialog at once. Without it, CallActivity is
     * started after 600 ms. new Handler() binds to the calling thread's looper, so this must run
     * on a looper thread such as the main thread.
     */
    final void showCallScreen(final Context context, final String phone, final HomeInfo info) {
        if (PermissionUtil.isAllowOnOtherAppsTop()) {
            DialogUtils.showIncomingDialog(context, phone, info);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, CallActivity.class);
                    // setFlags replaces any flags and addFlags then adds NEW_TASK, giving an
                    // activity that stays out of recents and can be started from a service
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("data", info);
                    intent.putExtra("phone", phone);
                    context.startActivity(intent);
                }
            }, 600);
        }

    }

}
