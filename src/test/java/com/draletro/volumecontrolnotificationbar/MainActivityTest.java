package com.draletro.volumecontrolnotificationbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.VolumeNotifier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context context;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        // Each test has a fresh application; the notifier's cached manager belongs to the last one.
        VolumeNotifier.notificationManager = null;
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Notification posted() {
        return shadowOf(notificationManager).getNotification(456);
    }

    @Test
    public void startPostsNotificationAndSchedulesDailyJob() {
        start();
        assertEquals(R.layout.volume_controls_notification, posted().contentView.getLayoutId());
        JobInfo job = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertEquals(24 * 60 * 60 * 1000L, job.getIntervalMillis());
        assertTrue(job.isPersisted());
    }
}
