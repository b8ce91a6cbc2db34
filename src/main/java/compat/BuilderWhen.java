/*
 * Forwards setShowWhen, which decides whether the shade displays the notification's timestamp;
 * returns the builder.
 */
package compat;

import android.app.Notification;

/**
 * Shows or hides the time of a notification.
 */
public final class BuilderWhen {

    public static Notification.Builder setShowWhen(Notification.Builder builder, boolean show) {
        return builder.setShowWhen(show);
    }
}
