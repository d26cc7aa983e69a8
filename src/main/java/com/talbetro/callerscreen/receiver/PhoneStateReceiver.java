/*
 * Turns phone-state broadcasts into call events and starts PhoneSceneService with a scene code and
 * a number for each one. onReceive records an outgoing number from ACTION_NEW_OUTGOING_CALL and
 * ignores ACTION_SCREEN_OFF. Any other broadcast has its EXTRA_STATE mapped to a TelephonyManager
 * call state and passed to onCallStateChanged. That method compares the new state with the static
 * lastState to tell ringing, answered, missed, outgoing and ended calls apart, so the result
 * depends on broadcasts arriving in the order the phone emits them.
 */
package com.talbetro.callerscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.talbetro.callerscreen.service.PhoneSceneService;
import com.talbetro.callerscreen.utils.LogE;

public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * These flags are static, so they outlive any single receiver object; the instance fields
     * below are set during each onReceive call.
     */
    private static boolean outGoingFlag = false; //去电flag
    private static boolean isIncoming; //来电flag

    private String coming_num;
    private String outgoing_num;
    /**
     * Keeps its old value when EXTRA_STATE matches none of the three states, so onCallStateChanged
     * then sees no change and returns.
     */
    private static int state = 0;
    private Context my_context; //使用这个Context启动服务
    /**
     * Starts at 0, the value of TelephonyManager.CALL_STATE_IDLE, so a first IDLE broadcast is
     * ignored as no change.
     */
    private static int lastState = 0;
    private String mid_num = null;
    private String stateChange;

    @Override
    public void onReceive(Context context, Intent intent) {
        my_context = context;
        // Both checks are needed because every branch below reads from getExtras().
        if ((intent == null) || (intent.getExtras() == null)) {
            return;
        }
        if (LogE.isLog )
        {
            LogE.e("wbb","来电广播监听");
        }

        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            //如果是拨打电话
            outgoing_num = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
        }
        else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
            //屏幕关闭时不处理
        } else {
            //不是去电则说明是来电或者是挂断
            //如果是来电
            stateChange = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            coming_num = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (stateChange.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                //挂断或者没有电话
                state = TelephonyManager.CALL_STATE_IDLE;
            } else if (stateChange.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                //接通电话
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (stateChange.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                //来电响铃
                state = TelephonyManager.CALL_STATE_RINGING;
            }
            // Only the phone-state branch reaches this call; outgoing_num is whatever this
            // receiver object last stored, and it may be null.
            onCallStateChanged(state, coming_num, outgoing_num);
        }

    }

    public void onCallStateChanged(int state, String incomingNumber, String outgoingNumber) {
        // Repeated broadcasts of the same state are dropped here. lastState is updated only at the
        // end, after the intent for a real change has been sent.
        if (lastState == state) {
            //电话状态没有改变,return!
            return;
        }
        if (LogE.isLog)
            LogE.e("callstatus", "状态:" + state);

        // Scene codes sent: 1 ringing, 2 outgoing call started, 3 incoming answered, 4 incoming
        // missed, 5 answered incoming call ended, 6 outgoing call ended. For example, RINGING,
        // OFFHOOK, IDLE gives 1, 3, 5. RINGING then IDLE gives 1, 4. OFFHOOK reached from IDLE,
        // then IDLE, gives 2, 6.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                //来电响铃了
                mid_num = incomingNumber;
                if (LogE.isLog)
                    LogE.e("callstatus", "来电响铃:" + incomingNumber);
                isIncoming = true;
                Intent incomingRinginntent = new Intent(my_context, PhoneSceneService.class);
                incomingRinginntent.putExtra("telephonering_sence", 1);
                incomingRinginntent.putExtra("telephonering_num", incomingNumber);
                my_context.startService(incomingRinginntent);
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                //电话为空闲状态  有一下情况，挂断电话，来电未接通电话
                //可判断是去电或者是来电情况
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    //来电未接通
                    if (LogE.isLog)
                        LogE.e("callstatus", "来电未接挂断:" + mid_num);
                    // This case is checked first: going straight from ringing to idle means the
                    // call was never answered, whatever isIncoming holds.
                    Intent unanswerInntent = new Intent(my_context, PhoneSceneService.class);
                    unanswerInntent.putExtra("telephonering_sence", 4);
                    unanswerInntent.putExtra("telephonering_num", mid_num);
                    my_context.startService(unanswerInntent);
                    mid_num=null;
                } else if (isIncoming) {
                    //来电情况下  之前拿起电话的状态
                    if (LogE.isLog)
                        LogE.e("callstatus", "来电已接挂断:" + mid_num);
                    // Reached when lastState is off-hook and isIncoming was set true by answering
                    // a rung call, so this idle ends that answered call.
                    Intent MissedCallInntent = new Intent(my_context, PhoneSceneService.class);
                    MissedCallInntent.putExtra("telephonering_sence", 5);
                    MissedCallInntent.putExtra("telephonering_num",mid_num);
                    my_context.startService(MissedCallInntent);
                    mid_num=null;
                } else   //去电情况下  结束通话状态
                {
                    if (LogE.isLog)
                        LogE.e("callstatus", "去电挂断:" + mid_num);
                    // Reached when isIncoming is false, which the off-hook branch sets for a call
                    // that did not start from ringing.
                    outGoingFlag = false;
                    Intent CallInntent = new Intent(my_context, PhoneSceneService.class);
                    CallInntent.putExtra("telephonering_sence", 6);
                    CallInntent.putExtra("telephonering_num", mid_num);
                    my_context.startService(CallInntent);
                    mid_num=null;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //通话状态，有两种可能 来电接起，去电状态

                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    //不是上次来电状态是响铃，就是拨号去电状态
                    isIncoming = false;
                    // Off-hook not preceded by ringing is taken as an outgoing call. The number
                    // comes from the outgoing-call broadcast, not from EXTRA_INCOMING_NUMBER.
                    outGoingFlag = true;
                    mid_num = outgoingNumber;
                    if (LogE.isLog)
                        LogE.e("callstatus", "去电:" + outgoingNumber);

                    Intent OutgoingInntent = new Intent(my_context, PhoneSceneService.class);
                    OutgoingInntent.putExtra("telephonering_sence", 2);
                    OutgoingInntent.putExtra("telephonering_num", outgoingNumber);
                    my_context.startService(OutgoingInntent);
                } else {
                    //是上次来电状态是响铃
                    isIncoming = true;
                    if (LogE.isLog)
                        LogE.e("callstatus", "来电接听:" + mid_num);
                    // Off-hook directly after ringing means the incoming call was answered, so the
                    // number saved at ringing is reused.
                    Intent NumberInntent = new Intent(my_context, PhoneSceneService.class);
                    NumberInntent.putExtra("telephonering_sence", 3);
                    NumberInntent.putExtra("telephonering_num", mid_num);
                    my_context.startService(NumberInntent);
                }
                break;
            default:
                break;
        }
        // Updated only for changed states, so the next broadcast is compared with the last
        // distinct state.
        lastState = state;
    }
}
