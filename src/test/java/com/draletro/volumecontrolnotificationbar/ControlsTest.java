/*
 * Robolectric tests that drive the notification buttons, the home-screen widget and the daily job
 * through broadcasts and service calls. They then check the notification posted under id 456, the
 * widget views and the volume panels recorded by a shadow AudioManager. setUp clears the
 * notifier's cached manager and the shadow's record so no test sees another's state. press sends
 * the same broadcast the buttons send, and the helpers render the posted view to compare icon
 * bitmaps against black-tinted drawables.
 */
package com.draletro.volumecontrolnotificationbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.VolumeNotifier;
import util.ColorViewUtil;

/** Notification buttons, the home-screen widget and the daily job. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ControlsTest.DeviceAudioManager.class)
public class ControlsTest {

    /** Records the volume panels shown and, as a device does, refuses ringer changes without do-not-disturb access. */
    @Implements(AudioManager.class)
    public static class DeviceAudioManager extends ShadowAudioManager {
        /**
         * Static, so it outlives each shadow instance, and setUp clears it before every test; each
         * entry is stream/direction/flags.
         */
        static final List<String> adjusted = new ArrayList<>();

        @Implementation
        protected void adjustStreamVolume(int streamType, int direction, int flags) {
            // Only records the call, so no real volume changes, and the order of entries is the
            // order of the presses.
            adjusted.add(streamType + "/" + direction + "/" + flags);
        }

        @Implementation
        protected void setRingerMode(int ringerMode) {
            NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            // Mirrors a device: changing the ringer without policy access throws
            // SecurityException, and the ringer test expects an unchanged mode and a toast in that
            // case.
            if (!manager.isNotificationPolicyAccessGranted()) {
                throw new SecurityException("Not allowed to change Do Not Disturb state");
            }
            super.setRingerMode(ringerMode);
        }
    }

    private Context context;
    private NotificationManager notificationManager;
    private AudioManager audioManager;

    @Before
    public void setUp() {
        // The notifier caches a manager from an earlier test's application; clearing it makes the
        // notifier fetch this test's manager.
        VolumeNotifier.notificationManager = null;
        DeviceAudioManager.adjusted.clear();
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void press(Integer controlId) {
        Intent intent = new Intent(context, NotificationEventReceiver.class).setAction("action_for_intent");
        if (controlId != null) {
            intent.putExtra("args_control_id", controlId);
        }
        context.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the receiver before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap toggleIcon() {
        // Applies the posted RemoteViews to a real view tree so the ring toggle's bitmap can be
        // compared pixel by pixel.
        View shown = shadowOf(notificationManager).getNotification(456).contentView.apply(context, null);
        return ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.imgRingerToggle)).getDrawable()).getBitmap();
    }

    private Bitmap icon(int drawable) {
        // Black is the default icon colour, so the expected icons are the drawables rendered and
        // tinted black with ColorViewUtil.
        return ColorViewUtil.tintBitmap(ColorViewUtil.drawableToBitmap(context.getResources().getDrawable(drawable)), Color.BLACK);
    }

    @Test
    public void buttonsShowTheirStreamsVolumePanel() {
        // Ids 0 to 5 select ring, notification, music, alarm, system and voice call; a missing id
        // falls to ring and the unknown id 9 to music, as the expected list shows.
        for (Integer id : new Integer[] {0, 1, 2, 3, 4, 5, null, 9}) {
            press(id);
        }
        // Direction 0 is ADJUST_SAME, so each press only shows the stream's panel without changing
        // its level.
        int show = AudioManager.FLAG_SHOW_UI;
        assertEquals(Arrays.asList(AudioManager.STREAM_RING + "/0/" + show, AudioManager.STREAM_NOTIFICATION + "/0/" + show,
                AudioManager.STREAM_MUSIC + "/0/" + show, AudioManager.STREAM_ALARM + "/0/" + show,
                AudioManager.STREAM_SYSTEM + "/0/" + show, AudioManager.STREAM_VOICE_CALL + "/0/" + show,
                AudioManager.STREAM_RING + "/0/" + show, AudioManager.STREAM_MUSIC + "/0/" + show), DeviceAudioManager.adjusted);
    }

    @Test
    public void ringerButtonCyclesModesAndShowsTheMode() {
        // Policy access lets setRingerMode through the shadow's check.
        shadowOf(notificationManager).setNotificationPolicyAccessGranted(true);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Control 6 cycles silent, vibrate, normal and back to silent, and repaints the toggle
        // icon to match each mode.
        press(6);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
        assertTrue(toggleIcon().sameAs(icon(R.drawable.icn_vibrate)));
        press(6);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        assertTrue(toggleIcon().sameAs(icon(R.drawable.icn_ring)));
        press(6);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        assertTrue(toggleIcon().sameAs(icon(R.drawable.icn_silent)));
        // The ringer button changes mode directly and never opens a volume panel.
        assertTrue(DeviceAudioManager.adjusted.isEmpty());
    }

    @Test
    public void ringerButtonWithoutDndAccessShowsToast() {
        // No policy access is granted here, so the shadow throws and the mode must stay as it was.
        int mode = audioManager.getRingerMode();
        press(6);
        assertEquals(mode, audioManager.getRingerMode());
        assertEquals(context.getString(R.string.txt_donotdisturbPermission), ShadowToast.getTextOfLatestToast());
        // A refused change posts no notification at all.
        assertEquals(null, shadowOf(notificationManager).getNotification(456));
    }

    @Test
    public void widgetsGetTintedButtonsWiredToTheReceiver() {
        // Posting first gives the close button a notification to cancel.
        VolumeNotifier.refreshNotification(context);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Two widgets show that every placed widget gets its own views and intents.
        int[] ids = widgets.createWidgets(VolumeControlWidget.class, R.layout.volume_controls_notification, 2);
        // The close button cancels the notification and shows no volume panel.
        widgets.getViewFor(ids[0]).findViewById(R.id.imgClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(notificationManager).getNotification(456));
        for (int id : ids) {
            ImageView media = (ImageView) widgets.getViewFor(id).findViewById(R.id.imgMedia);
            // The media icon is tinted black like the notification's icons.
            assertTrue(((BitmapDrawable) media.getDrawable()).getBitmap().sameAs(icon(R.drawable.icn_notif_media)));
            // Each widget's button has its own request code.
            assertNotNull(PendingIntent.getBroadcast(context, 220000 + id,
                    new Intent(context, NotificationEventReceiver.class).setAction("action_for_intent"),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
            // Each click should record one music panel with flags 1, which is FLAG_SHOW_UI.
            media.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(AudioManager.STREAM_MUSIC + "/0/1", AudioManager.STREAM_MUSIC + "/0/1"), DeviceAudioManager.adjusted);

        // A later refresh reaches every placed widget.
        ApplicationMain.preferences.edit().putString("volumeControlSelected", "Media").commit();
        // With only Media chosen, the refresh hides the ring button and the close button in every
        // widget.
        VolumeNotifier.refreshNotification(context);
        for (int id : ids) {
            assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.imgRing).getVisibility());
            assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.imgClose).getVisibility());
        }
    }

    @Test
    public void enablingTheWidgetCreatesChannelAndPostsNotification() {
        String channel = "com.draletro.volumecontrolnotificationbar.notification";
        // Deleting the channel first shows that the widget's enable broadcast recreates it.
        notificationManager.deleteNotificationChannel(channel);
        // Calling onReceive directly runs the AppWidgetProvider dispatch for ENABLED without a
        // real widget host.
        new VolumeControlWidget().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertNotNull(notificationManager.getNotificationChannel(channel));
        assertEquals(R.layout.volume_controls_notification, shadowOf(notificationManager).getNotification(456).contentView.getLayoutId());
    }

    @Test
    public void dailyJobRefreshesNotification() {
        ScheduleJobService.schedulePeriodicJob(context);
        // Job id 1 is the periodic job that the schedule call registers.
        JobInfo job = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertEquals(ScheduleJobService.class.getName(), job.getService().getClassName());
        // The job's work runs here with null parameters and still reposts the notification.
        Robolectric.buildService(ScheduleJobService.class).create().get().onStartJob(null);
        assertEquals(R.layout.volume_controls_notification, shadowOf(notificationManager).getNotification(456).contentView.getLayoutId());
    }
}
