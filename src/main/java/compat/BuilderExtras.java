/*
 * Replaces the builder's extras Bundle with the given one and returns the builder for chaining.
 */
package compat;

import android.app.Notification;
import android.os.Bundle;

/**
 * Sets the extras of a Notification.Builder.
 */
public final class BuilderExtras {

    public static Notification.Builder setExtras(Notification.Builder builder, Bundle extras) {
        return builder.setExtras(extras);
    }
}
