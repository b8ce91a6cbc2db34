/*
 * Forwards Notification.Builder methods that appeared in API 24, mostly the custom RemoteViews
 * setters; each returns the builder for chaining.
 */
package compat;

import android.app.Notification;
import android.widget.RemoteViews;

/**
 * Notification.Builder calls that exist from API 24 on.
 */
public final class BuilderApi24 {

    public static Notification.Builder setRemoteInputHistory(Notification.Builder builder, CharSequence[] text) {
        return builder.setRemoteInputHistory(text);
    }

    /**
     * Views set through this and the next two methods replace the standard collapsed, expanded and
     * heads-up layouts respectively.
     */
    public static Notification.Builder setCustomContentView(Notification.Builder builder, RemoteViews contentView) {
        return builder.setCustomContentView(contentView);
    }

    public static Notification.Builder setCustomBigContentView(Notification.Builder builder, RemoteViews contentView) {
        return builder.setCustomBigContentView(contentView);
    }

    public static Notification.Builder setCustomHeadsUpContentView(Notification.Builder builder, RemoteViews contentView) {
        return builder.setCustomHeadsUpContentView(contentView);
    }
}
