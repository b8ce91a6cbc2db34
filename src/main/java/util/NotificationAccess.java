/*
 * Fetches the NotificationManager system service once in the constructor and exposes it through a
 * final field for callers.
 */
package util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Looks up the notification manager that the older notification checks read.
 */
public final class NotificationAccess {

    public final NotificationManager notificationManager;

    public NotificationAccess(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
