/*
 * Forwards two Notification.Builder setters added in API 29, for system-suggested actions and
 * bubble metadata; both return the builder.
 */
package compat;

import android.app.Notification;

/**
 * Notification.Builder calls that exist from API 29 on.
 */
public final class BuilderApi29 {

    public static Notification.Builder setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowed) {
        return builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    public static Notification.Builder setBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata data) {
        return builder.setBubbleMetadata(data);
    }
}
