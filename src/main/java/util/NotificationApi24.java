/*
 * areNotificationsEnabled exists only from API 24, so callers check the version before calling
 * this.
 */
package util;

import android.app.NotificationManager;

/**
 * Calls that exist from Android N (API 24) on.
 */
public final class NotificationApi24 {

    public static boolean areNotificationsEnabled(NotificationManager notificationManager) {
        return notificationManager.areNotificationsEnabled();
    }
}
