/*
 * Forwards the API 23 Icon overload of setLargeIcon, returning the same builder for chaining.
 */
package compat;

import android.app.Notification;
import android.graphics.drawable.Icon;

/**
 * Notification.Builder calls that exist from API 23 on.
 */
public final class BuilderApi23 {

    public static Notification.Builder setLargeIcon(Notification.Builder builder, Icon icon) {
        return builder.setLargeIcon(icon);
    }
}
