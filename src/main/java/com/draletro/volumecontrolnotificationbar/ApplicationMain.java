/*
 * Sets the static context and preferences once at process start, before any screen, receiver or
 * job reads them, and then creates the notification channel.
 */
package com.draletro.volumecontrolnotificationbar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ui.VolumeNotifier;

/**
 * Holds the app context and the shared preferences that every screen, receiver and job reads.
 */
public class ApplicationMain extends Application {

    /**
     * Null until onCreate runs; readers reach it statically, so it is valid only after the
     * application has started.
     */
    public static SharedPreferences preferences;
    public static Context context;

    @Override
    public final void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The channel must exist before MainActivity posts the first notification.
        VolumeNotifier.createNotificationChannel(context);
    }
}
