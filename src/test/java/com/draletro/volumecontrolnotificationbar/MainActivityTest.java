/*
 * Robolectric tests that start MainActivity and work its settings rows, switches, dialogs and
 * menu. They then check the saved preferences, the activity's swatches and checkboxes, the
 * notification posted under id 456, the scheduled job and the intents the activity starts. setUp
 * clears the notifier's cached manager so that each test's fresh application supplies its own, and
 * takes the preferences that ApplicationMain sets up. Tests that need saved state seed it before
 * start, because the activity reads the preferences as it starts.
 */
package com.draletro.volumecontrolnotificationbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.VolumeNotifier;

/**
 * Native graphics mode makes bitmap pixels real, so icon tint colours can be read back with
 * getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private Context context;
    private NotificationManager notificationManager;
    private SharedPreferences preferences;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Each test has a fresh application; the notifier's cached manager belongs to the last one.
        VolumeNotifier.notificationManager = null;
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // ApplicationMain.onCreate has already set these preferences for the fresh application, so
        // tests can seed state before start.
        preferences = ApplicationMain.preferences;
    }

    private void start() {
        // setup drives create, start and resume, so the notification and the job exist once this
        // returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Notification posted() {
        // 456 is the id the app posts its notification under.
        return shadowOf(notificationManager).getNotification(456);
    }

    /** The posted notification's view, as the shade shows it. */
    private View shown() {
        // Applying the RemoteViews inflates it with the same layout and setters the shade would
        // use.
        return posted().contentView.apply(context, null);
    }

    private Intent started() {
        // Pops the next started intent from the shadow's queue, so each call sees the one after
        // the previous call.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startPostsNotificationAndSchedulesDailyJob() {
        start();
        assertEquals(R.layout.volume_controls_notification, posted().contentView.getLayoutId());
        JobInfo job = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        // The job repeats once a day, 86,400,000 ms, and is persisted across reboots.
        assertEquals(24 * 60 * 60 * 1000L, job.getIntervalMillis());
        assertTrue(job.isPersisted());
        // Defaults when nothing is saved: all three switches on, a white background and black
        // icons.
        assertTrue(activity.notificationCheckBox.isChecked());
        assertTrue(activity.hideFromLockScreenCheckBox.isChecked());
        assertTrue(activity.statusBarIconCheckBox.isChecked());
        assertEquals(Color.WHITE, ((ColorDrawable) activity.backColorImage.getBackground()).getColor());
        assertEquals(Color.BLACK, ((ColorDrawable) activity.iconColorImage.getBackground()).getColor());
    }

    @Test
    public void startShowsSavedState() {
        preferences.edit().putBoolean("isNotificationOn", false).putBoolean("isHideFromLockScreen", false)
                .putBoolean("hideStatusIcon", false).putInt("notBackColor", Color.RED).putInt("notIconColor", Color.BLUE).commit();
        start();
        assertFalse(activity.notificationCheckBox.isChecked());
        assertFalse(activity.hideFromLockScreenCheckBox.isChecked());
        assertFalse(activity.statusBarIconCheckBox.isChecked());
        assertEquals(Color.RED, ((ColorDrawable) activity.backColorImage.getBackground()).getColor());
        assertEquals(Color.BLUE, ((ColorDrawable) activity.iconColorImage.getBackground()).getColor());
        // With the saved switch off, starting posts no notification.
        assertEquals(null, posted());
    }

    @Test
    public void blockedNotificationsPromptOpensAppSettings() {
        // With app notifications blocked, start shows a confirmation whose positive button opens
        // the app's notification settings.
        shadowOf(notificationManager).setNotificationsEnabled(false);
        start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Push Notification Confirmation", shadowOf(prompt).getTitle());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = started();
        // The intent names this package in EXTRA_APP_PACKAGE so the settings screen opens on this
        // app.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        assertEquals(context.getPackageName(), intent.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void blockedChannelPromptsToo() {
        // A single channel at IMPORTANCE_NONE is enough to bring up the same prompt, even while
        // the app's notifications are enabled.
        notificationManager.createNotificationChannel(new NotificationChannel("muted", "muted", NotificationManager.IMPORTANCE_NONE));
        start();
        assertEquals("Push Notification Confirmation", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void notificationSwitchTogglesOncePerTap() {
        start();
        // Both the row and the checkbox toggle the switch, and each tap flips it once: off cancels
        // the notification and on posts it again.
        click(R.id.viewNotification);
        assertFalse(activity.notificationCheckBox.isChecked());
        assertFalse(preferences.getBoolean("isNotificationOn", true));
        assertEquals(null, posted());
        click(R.id.chkNotification);
        assertTrue(activity.notificationCheckBox.isChecked());
        assertTrue(preferences.getBoolean("isNotificationOn", false));
        assertEquals(R.layout.volume_controls_notification, posted().contentView.getLayoutId());
    }

    @Test
    public void hideFromLockScreenSwitchSetsVisibilityAndPriority() {
        start();
        // Hiding from the lock screen pairs secret visibility with minimum priority; unhiding
        // gives public visibility and high priority.
        assertEquals(Notification.VISIBILITY_SECRET, posted().visibility);
        assertEquals(Notification.PRIORITY_MIN, posted().priority);
        click(R.id.viewHideFromLockScreen);
        assertFalse(preferences.getBoolean("isHideFromLockScreen", true));
        assertEquals(Notification.VISIBILITY_PUBLIC, posted().visibility);
        assertEquals(Notification.PRIORITY_HIGH, posted().priority);
    }

    @Test
    public void statusBarIconSwitchPicksSmallIcon() {
        start();
        // The status-icon switch is on by default and uses the fulltransparent drawable as the
        // small icon; turning it off uses the notification icon.
        assertEquals(R.drawable.fulltransparent, posted().getSmallIcon().getResId());
        click(R.id.chkStatusBarIcon);
        assertFalse(preferences.getBoolean("hideStatusIcon", true));
        assertEquals(R.drawable.icn_notif_notification, posted().getSmallIcon().getResId());
    }

    @Test
    public void notificationSizeListPicksLayout() {
        start();
        click(R.id.viewNotificationSize);
        // Item 1 of the size list stores index 1 and switches the notification to the small
        // layout.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, preferences.getInt("notSizeIndex", 0));
        assertEquals(R.layout.volume_controls_notification_small, posted().contentView.getLayoutId());
    }

    @Test
    public void manageControlsHidesUnchosenButtons() {
        start();
        click(R.id.viewManageControls);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The items start checked, so clicking 1, 3, 4, 5 and 6 leaves only items 0 and 2,
        // ringtone and media.
        for (int item : new int[] {1, 3, 4, 5, 6}) {
            shadowOf(dialog).clickOnItem(item);
        }
        // The choice is saved as soon as the items are clicked, before OK, as names joined by ~.
        assertEquals("Ringtone~Media", preferences.getString("volumeControlSelected", null));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unchosen controls, including the ringer toggle, are GONE in the rebuilt notification.
        View shown = shown();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.imgRing).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.imgMedia).getVisibility());
        for (int id : new int[] {R.id.imgNotification, R.id.imgAlarm, R.id.imgSystem, R.id.imgInCallVoice, R.id.imgRingerToggle}) {
            assertEquals(View.GONE, shown.findViewById(id).getVisibility());
        }
    }

    /**
     * Returns the content view of the colour dialog that the clicked row opens.
     */
    private View openColorDialog(int row) {
        click(row);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void backgroundColourDialogSavesAndPaints() {
        start();
        View dialog = openColorDialog(R.id.viewBackColor);
        // The first stretch of the bar runs from black to red.
        ((ColorSeekBar) dialog.findViewById(R.id.seekBarColor)).setProgress(100);
        // The hex field follows the bar and shows #RRGGBB without alpha.
        assertEquals("#FF0000", ((EditText) dialog.findViewById(R.id.txtCurrentColor)).getText().toString());
        dialog.findViewById(R.id.txtOk).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Color.RED, preferences.getInt("notBackColor", 0));
        assertEquals(Color.RED, ((ColorDrawable) activity.backColorImage.getBackground()).getColor());
        // The saved colour reaches the settings swatch and the notification's root background.
        assertEquals(Color.RED, ((ColorDrawable) shown().findViewById(R.id.viewMain).getBackground()).getColor());
    }

    @Test
    public void iconColourDialogTintsIconsAndFallsBackToBlack() {
        preferences.edit().putInt("notIconColor", Color.BLUE).commit();
        start();
        View dialog = openColorDialog(R.id.imgIconColor);
        ((ColorSeekBar) dialog.findViewById(R.id.seekBarColor)).setProgress(300);
        dialog.findViewById(R.id.txtOk).performClick();
        assertEquals(Color.GREEN, preferences.getInt("notIconColor", 0));
        // The middle of each button is its solid shape.
        assertEquals(Color.GREEN, ((BitmapDrawable) ((ImageView) shown().findViewById(R.id.imgAlarm)).getDrawable()).getBitmap().getPixel(10, 32));

        // The icon swatch and its row open the same dialog.
        dialog = openColorDialog(R.id.viewIconColor);
        ((EditText) dialog.findViewById(R.id.txtCurrentColor)).setText("not a colour");
        dialog.findViewById(R.id.txtOk).performClick();
        assertEquals(Color.BLACK, preferences.getInt("notIconColor", 0));
        assertEquals(Color.BLACK, ((ColorDrawable) activity.iconColorImage.getBackground()).getColor());
    }

    @Test
    public void colourDialogCancelOnlyCloses() {
        start();
        View dialog = openColorDialog(R.id.viewBackColor);
        ((ColorSeekBar) dialog.findViewById(R.id.seekBarColor)).setProgress(100);
        dialog.findViewById(R.id.txtCancel).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Cancel closes the dialog without writing any preference.
        assertFalse(preferences.contains("notBackColor"));
    }

    @Test
    public void dndRowAsksForAccessUntilGranted() {
        start();
        // Without policy access the row shows unchecked and opens the access settings screen.
        assertEquals(View.VISIBLE, activity.dndPermissionView.getVisibility());
        assertFalse(activity.dndPermissionCheckBox.isChecked());
        click(R.id.viewDNDPermission);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, started().getAction());
        shadowOf(notificationManager).setNotificationPolicyAccessGranted(true);
        // Pause and resume make the activity check access again; once it is granted, the row hides
        // and shows as checked.
        controller.pause().resume();
        assertEquals(View.GONE, activity.dndPermissionView.getVisibility());
        assertTrue(activity.dndPermissionCheckBox.isChecked());
    }

    @Test
    public void aboutDialogClosesOnOk() {
        start();
        // The About menu item opens a dialog whose OK view dismisses it.
        shadowOf(activity).clickMenuItem(R.id.menuItem_About);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        shadowOf(about).getView().findViewById(R.id.txtOk).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void linksOpenStoreAndMail() {
        start();
        String store = "https://play.google.com/store/apps/details?id=";
        click(R.id.viewRateUs);
        // Rate us opens this package's store page, while the ad row opens another app's page.
        assertEquals(store + context.getPackageName(), started().getDataString());
        click(R.id.viewAd);
        assertEquals(store + "com.example.promoapp", started().getDataString());
        click(R.id.viewMoreApps);
        // Only the prefix of the developer page is checked.
        assertTrue(started().getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        click(R.id.viewSuggestion);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The suggestion row opens a mail composer with no recipient.
        assertEquals("mailto:", mail.getDataString());
        // The Rate us menu item opens the same page as the row.
        shadowOf(activity).clickMenuItem(R.id.menuItem_RateUs);
        assertEquals(store + context.getPackageName(), started().getDataString());
    }
}
