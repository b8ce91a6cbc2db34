/*
 * Writes the heads-up view straight into a field of an already built Notification, so no builder
 * is needed.
 */
package compat;

import android.app.Notification;
import android.widget.RemoteViews;

/**
 * Sets the custom views of a built Notification.
 */
public final class NotificationViews {

    public static void setHeadsUpContentView(Notification notification, RemoteViews views) {
        notification.headsUpContentView = views;
    }
}
