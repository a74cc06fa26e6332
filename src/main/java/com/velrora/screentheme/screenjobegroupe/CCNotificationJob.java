/*
 * Declares a notification listener service that overrides none of its callbacks.
 */
package com.velrora.screentheme.screenjobegroupe;

import android.annotation.SuppressLint;
import android.service.notification.NotificationListenerService;

@SuppressLint("OverrideAbstract")
public class CCNotificationJob extends NotificationListenerService {
}
