/*
 * Forwards Notification.Builder calls available on every supported level, ending with build, which
 * turns the configured builder into the Notification to post.
 */
package compat;

import android.app.Notification;

/**
 * Notification.Builder calls that every supported API has.
 */
public final class BuilderCore {

    /**
     * On API 26 and later the channel's importance governs ranking instead of this value.
     */
    public static Notification.Builder setPriority(Notification.Builder builder, int pri) {
        return builder.setPriority(pri);
    }

    public static Notification.Builder setUsesChronometer(Notification.Builder builder, boolean b) {
        return builder.setUsesChronometer(b);
    }

    public static Notification.Builder setSubText(Notification.Builder builder, CharSequence text) {
        return builder.setSubText(text);
    }

    public static Notification build(Notification.Builder builder) {
        return builder.build();
    }
}
