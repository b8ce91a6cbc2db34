/*
 * Forwards Notification.Builder calls that need API 26, including the constructor that ties a
 * notification to a channel.
 */
package compat;

import android.app.Notification;
import android.content.Context;

/**
 * Notification.Builder calls that exist from API 26 on.
 */
public final class BuilderApi26 {

    /**
     * The channel with this id should already exist when the notification is posted;
     * ApplicationMain.onCreate creates the app's channel at start.
     */
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static Notification.Builder setBadgeIconType(Notification.Builder builder, int icon) {
        return builder.setBadgeIconType(icon);
    }

    public static Notification.Builder setSettingsText(Notification.Builder builder, CharSequence text) {
        return builder.setSettingsText(text);
    }

    public static Notification.Builder setShortcutId(Notification.Builder builder, String shortcutId) {
        return builder.setShortcutId(shortcutId);
    }

    /**
     * The system cancels the notification once this many milliseconds have passed after posting,
     * if it is still shown.
     */
    public static Notification.Builder setTimeoutAfter(Notification.Builder builder, long durationMs) {
        return builder.setTimeoutAfter(durationMs);
    }

    public static Notification.Builder setGroupAlertBehavior(Notification.Builder builder, int groupAlertBehavior) {
        return builder.setGroupAlertBehavior(groupAlertBehavior);
    }
}
