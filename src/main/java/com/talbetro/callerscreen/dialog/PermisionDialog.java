/*
 * An AlertDialog that shows a permission toast when back is pressed while the phone permission is
 * missing, yet passes the key to the default handling in every case. It also keeps a flag for a
 * pending notification-access request, which setNotificationPermision clears.
 */
package com.talbetro.callerscreen.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.Toast;

import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.utils.PermissionUtil;

public class PermisionDialog extends AlertDialog {
    private boolean isRequestPermision = false;

    public PermisionDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PermissionUtil.checkPhonePermission(getContext())) {
                return super.onKeyDown(keyCode, event);
            } else {
                Toast.makeText(getContext(), R.string.permission_tip, Toast.LENGTH_SHORT).show();
                return super.onKeyDown(keyCode, event);
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /***
     * 设置通知读取权限
     */
    public void setNotificationPermision(Activity context) {
        // The flag is cleared only when it was set and notification listener access is now
        // enabled.
        if (isRequestPermision) {
            //判断是否有授权通知的权限
            if (PermissionUtil.notificationListenerEnable()) {
                isRequestPermision = false;
            }
        }
    }

}
