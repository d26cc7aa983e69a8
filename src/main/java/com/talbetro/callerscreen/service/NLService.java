/*
 * A notification listener whose posted and removed callbacks are empty, so it reads no
 * notification data.
 */
package com.talbetro.callerscreen.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NLService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
