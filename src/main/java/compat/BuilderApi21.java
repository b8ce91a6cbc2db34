/*
 * Static forwards to Notification.Builder methods first present in API 21; each returns the same
 * builder so calls chain, and the caller checks the running version first.
 */
package compat;

import android.app.Notification;
import android.media.AudioAttributes;
import android.net.Uri;

/**
 * Notification.Builder calls that exist from API 21 on.
 */
public final class BuilderApi21 {

    public static Notification.Builder setCategory(Notification.Builder builder, String category) {
        return builder.setCategory(category);
    }

    public static Notification.Builder setColor(Notification.Builder builder, int argb) {
        return builder.setColor(argb);
    }

    /**
     * Takes one of the Notification.VISIBILITY_ constants, which decide how much of the
     * notification a locked screen shows.
     */
    public static Notification.Builder setVisibility(Notification.Builder builder, int visibility) {
        return builder.setVisibility(visibility);
    }

    /**
     * The given notification is what a locked screen shows in place of this one when the
     * visibility is private.
     */
    public static Notification.Builder setPublicVersion(Notification.Builder builder, Notification notification) {
        return builder.setPublicVersion(notification);
    }

    public static Notification.Builder setSound(Notification.Builder builder, Uri sound, AudioAttributes audioAttributes) {
        return builder.setSound(sound, audioAttributes);
    }

    public static Notification.Builder addPerson(Notification.Builder builder, String uri) {
        return builder.addPerson(uri);
    }
}
