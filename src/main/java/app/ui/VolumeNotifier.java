/*
 * Keeps an ongoing, silent notification that shows a panel of volume icons, and mirrors the same
 * panel onto every placed app widget. refreshNotification drives the work. It picks a layout by
 * notSizeIndex and lets updateIconViews tint the icons and show only the selected controls. It
 * then wires each icon to a broadcast carrying its control index and builds a Notification through
 * per-API helper calls, posting it under id 456 or cancelling it when the bar is switched off. The
 * static notificationManager is shared and filled lazily by whichever method first needs it. On
 * API 26 and later the channel must already exist, created through the constructor or
 * createNotificationChannel, before a refresh posts to it.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import compat.BuilderApi20;
import compat.BuilderApi21;
import compat.BuilderApi23;
import compat.BuilderApi24;
import compat.BuilderApi26;
import compat.BuilderApi29;
import compat.BuilderCore;
import compat.BuilderExtras;
import compat.BuilderWhen;
import util.ColorViewUtil;
import compat.CompatCasts;
import compat.CompatLocks;
import compat.NotificationViews;

import com.draletro.volumecontrolnotificationbar.ApplicationMain;
import com.draletro.volumecontrolnotificationbar.NotificationEventReceiver;
import com.draletro.volumecontrolnotificationbar.R;
import com.draletro.volumecontrolnotificationbar.VolumeControlWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends ContextWrapper only so that constructing an instance registers the channel; every other
 * member is static and works from the Context passed to it.
 */
public final class VolumeNotifier extends ContextWrapper {

    /**
     * Fetched on first use by whichever static method runs first, then reused; it is never reset,
     * so it keeps the service obtained from that first Context.
     */
    public static NotificationManager notificationManager;


    public VolumeNotifier(Context context) {
        super(context);
        VolumeNotifier.createNotificationChannel(context);
    }

    /**
     * Removes the bar by the same id 456 that refreshNotification posts under; cancelling when
     * nothing is posted has no effect.
     */
    public static void cancelNotification(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(456);
    }

    /**
     * Below API 26 channels do not exist, so this does nothing there. Calling it again with the
     * same id updates the existing channel instead of adding a second one, so repeated
     * construction does not pile up channels.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance ranks the bar near the top of the shade; this id must match the one
            // refreshNotification hands to the builder, or the post lands on no channel.
            NotificationChannel notificationChannel = new NotificationChannel("com.draletro.volumecontrolnotificationbar.notification", "QUICK VOLUME CONTROL CHANNEL", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            // A null sound and disabled lights keep the high importance from playing a tone or
            // flashing on each refresh.
            notificationChannel.setSound(null, null);
            // Nothing of this channel appears on the lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Applies the user's colours and control selection to the given views. The background comes
     * from notBackColor (white if unset), the six volume icons are tinted with notIconColor
     * (colorBackDark if unset), and each entry of volumebar_array gets one visibility decision.
     * The views are only changed here; the caller pushes them to the notification and the widgets.
     */
    public static void updateIconViews(RemoteViews remoteViews, Context context) {
        Resources resources = context.getResources();
        Bitmap bitmap=null;
        remoteViews.setInt(R.id.viewMain, "setBackgroundColor", ApplicationMain.preferences.getInt("notBackColor", Color.WHITE));
        int defaultColor = resources.getColor(R.color.colorBackDark);
        int iconColor = ApplicationMain.preferences.getInt("notIconColor", defaultColor);
        remoteViews.setImageViewBitmap(R.id.imgRing, ColorViewUtil.tintBitmap(ColorViewUtil.drawableToBitmap(resources.getDrawable(R.drawable.icn_notif_ring)), iconColor));
        remoteViews.setImageViewBitmap(R.id.imgNotification, ColorViewUtil.tintBitmap(ColorViewUtil.drawableToBitmap(resources.getDrawable(R.drawable.icn_notif_notification)), iconColor));
        remoteViews.setImageViewBitmap(R.id.imgMedia, ColorViewUtil.tintBitmap(ColorViewUtil.drawableToBitmap(resources.getDrawable(R.drawable.icn_notif_media)), iconColor));
        remoteViews.setImageViewBitmap(R.id.imgAlarm, ColorViewUtil.tintBitmap(ColorViewUtil.drawableToBitmap(resources.getDrawable(R.drawable.icn_notif_alarm)), iconColor));
        remoteViews.setImageViewBitmap(R.id.imgSystem, ColorViewUtil.tintBitmap(ColorViewUtil.drawableToBitmap(resources.getDrawable(R.drawable.icn_notif_system)), iconColor));
        remoteViews.setImageViewBitmap(R.id.imgInCallVoice, ColorViewUtil.tintBitmap(ColorViewUtil.drawableToBitmap(resources.getDrawable(R.drawable.icn_notif_incallvoice)), iconColor));
        // Order matters: position i in this array decides which view case i below shows or hides,
        // so reordering the resource array rewires which icon each name controls.
        String[] controlNames = context.getResources().getStringArray(R.array.volumebar_array);
        // Read as one string of chosen names; the all-controls form built below joins the names
        // with ~.
        String selectedControls = ApplicationMain.preferences.getString("volumeControlSelected", "ALL");
        // "ALL", the default, chooses every control, as a selection of all of them would.
        if (selectedControls == "ALL") {
            selectedControls = TextUtils.join("~", controlNames);
        }
        for (int i = 0; i < controlNames.length; i++) {
            // Membership is a substring test, so the separator plays no part in the match: any
            // entry whose text occurs anywhere in the selection string is shown, and all others
            // are hidden.
            boolean contains = selectedControls.contains(controlNames[i]);
            // Indexes past 6 fall to default and change nothing, so extra array entries are
            // ignored.
            switch (i) {
                case 0:
                    setIconVisible(remoteViews, contains, R.id.imgRing);
                    break;
                case 1:
                    setIconVisible(remoteViews, contains, R.id.imgNotification);
                    break;
                case 2:
                    setIconVisible(remoteViews, contains, R.id.imgMedia);
                    break;
                case 3:
                    setIconVisible(remoteViews, contains, R.id.imgAlarm);
                    break;
                case 4:
                    setIconVisible(remoteViews, contains, R.id.imgSystem);
                    break;
                case 5:
                    setIconVisible(remoteViews, contains, R.id.imgInCallVoice);
                    break;
                case 6:
                    try {
                        // Case 6 is the ringer toggle: its image follows the current ringer mode
                        // rather than a fixed drawable, so each refresh shows the silent, vibrate
                        // or ring icon, tinted like the rest.
                        int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
                        // A ringer mode outside these three leaves the toggle image as it was.
                        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                            bitmap = ColorViewUtil.drawableToBitmap(resources.getDrawable(R.drawable.icn_silent));
                            remoteViews.setImageViewBitmap(R.id.imgRingerToggle, ColorViewUtil.tintBitmap(bitmap, iconColor));
                        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                            bitmap = ColorViewUtil.drawableToBitmap(resources.getDrawable(R.drawable.icn_vibrate));
                            remoteViews.setImageViewBitmap(R.id.imgRingerToggle, ColorViewUtil.tintBitmap(bitmap, iconColor));
                        } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                            bitmap = ColorViewUtil.drawableToBitmap(resources.getDrawable(R.drawable.icn_ring));
                            remoteViews.setImageViewBitmap(R.id.imgRingerToggle, ColorViewUtil.tintBitmap(bitmap, iconColor));
                        }
                    } catch (Exception e) {
                    }
                    // Runs even if reading the mode or drawing the image threw, since the catch
                    // swallows the failure, so the toggle's visibility always follows the
                    // selection.
                    setIconVisible(remoteViews, contains, R.id.imgRingerToggle);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Uses GONE rather than INVISIBLE, so hidden icons give up their space and the remaining ones
     * close up in the layout.
     */
    public static void setIconVisible(RemoteViews remoteViews, boolean visible, int viewId) {
        remoteViews.setViewVisibility(viewId, visible?View.VISIBLE:View.GONE);
    }

    /**
     * Rebuilds everything from the stored preferences on each call: chooses a layout, fills it,
     * wires each icon to a broadcast, then posts the ongoing notification or cancels it, and
     * finally pushes the same views to every placed widget, whether or not the notification is on.
     */
    public static void refreshNotification(Context context) {
        PendingIntent broadcast;
        Resources resources = context.getResources();
        RemoteViews remoteViews = null;
        // 0, the default, selects the full layout and 1 the compact one.
        int sizeIndex = ApplicationMain.preferences.getInt("notSizeIndex", 0);
        if (sizeIndex != 0) {
            if (sizeIndex == 1)
                remoteViews = new RemoteViews(ApplicationMain.context.getPackageName(), R.layout.volume_controls_notification_small);
        }
        else {
            remoteViews = new RemoteViews(ApplicationMain.context.getPackageName(), R.layout.volume_controls_notification);
        }
        updateIconViews(remoteViews, context);

        // Each icon gets its own broadcast to NotificationEventReceiver, with args_control_id
        // matching that icon's case index in updateIconViews (ring 0 up to the toggle 6). These
        // intents share action and component and differ only in extras, so equal request codes
        // would make PendingIntent reuse one entry, and FLAG_UPDATE_CURRENT would overwrite its
        // extra. Every icon would then send the last id, which is why each request code differs.
        Intent intent = new Intent(ApplicationMain.context, NotificationEventReceiver.class);
        intent.setAction("action_for_intent");
        intent.putExtra("args_control_id", 6);
        // API 31 and later require a mutability flag; immutable is enough because nothing fills in
        // the intent afterwards.
        broadcast = PendingIntent.getBroadcast(ApplicationMain.context, 260000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.imgRingerToggle, broadcast);

        intent = new Intent(ApplicationMain.context, NotificationEventReceiver.class);
        intent.setAction("action_for_intent");
        intent.putExtra("args_control_id", 5);
        broadcast = PendingIntent.getBroadcast(ApplicationMain.context, 250000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.imgInCallVoice, broadcast);

        intent = new Intent(ApplicationMain.context, NotificationEventReceiver.class);
        intent.setAction("action_for_intent");
        intent.putExtra("args_control_id", 4);
        broadcast = PendingIntent.getBroadcast(ApplicationMain.context, 240000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.imgSystem, broadcast);

        intent = new Intent(ApplicationMain.context, NotificationEventReceiver.class);
        intent.setAction("action_for_intent");
        intent.putExtra("args_control_id", 3);
        broadcast = PendingIntent.getBroadcast(ApplicationMain.context, 230000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.imgAlarm, broadcast);

        intent = new Intent(ApplicationMain.context, NotificationEventReceiver.class);
        intent.setAction("action_for_intent");
        intent.putExtra("args_control_id", 2);
        broadcast = PendingIntent.getBroadcast(ApplicationMain.context, 220000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.imgMedia, broadcast);

        intent = new Intent(ApplicationMain.context, NotificationEventReceiver.class);
        intent.setAction("action_for_intent");
        intent.putExtra("args_control_id", 1);
        broadcast = PendingIntent.getBroadcast(ApplicationMain.context, 210000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.imgNotification, broadcast);

        intent = new Intent(ApplicationMain.context, NotificationEventReceiver.class);
        intent.setAction("action_for_intent");
        intent.putExtra("args_control_id", 0);
        broadcast = PendingIntent.getBroadcast(ApplicationMain.context, 190000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.imgRing, broadcast);

        // One entry of zero means no delay and no on-pulses, so this pattern produces no
        // vibration.
        long[] vibratePattern = new long[]{0L};
        // Defaults to on; when it is switched off the bar is cancelled instead, but the widgets
        // are still refreshed at the end.
        if (ApplicationMain.preferences.getBoolean("isNotificationOn", true)) {
            Notification notification;
            Context appContext = ApplicationMain.context;
            // These lists always stay empty, so the branches that walk them never run.
            List actions = new ArrayList();
            List persons = new ArrayList();
            List invisibleActions = new ArrayList();
            // A plain Notification used only as a holder of values: the builder chain copies its
            // fields, and it is never posted itself.
            Notification template = new Notification();
            template.when = System.currentTimeMillis();
            // Used only below API 21, by setSound further down.
            template.audioStreamType = Notification.STREAM_DEFAULT;
            List people = new ArrayList();
            List personNames = people;
            // Together with FLAG_ONGOING_EVENT set below, the builder gets setOngoing(true) and
            // setAutoCancel(false), so the user cannot swipe the bar away.
            template.flags &= ~Notification.FLAG_AUTO_CANCEL;
            template.vibrate = vibratePattern;
            CharSequence title = resources.getString(R.string.app_name);
            // Caps title and text at 5120 characters (5 × 1024); shorter strings pass through
            // unchanged.
            if (title != null && title.length() > 5120) {
                title = title.subSequence(0, 5120);
            }
            CharSequence text = resources.getString(R.string.app_subtitle);
            if (text != null && text.length() > 5120) {
                text = text.subSequence(0, 5120);
            }
            // Read back by setOngoing in the builder chain.
            template.flags |= Notification.FLAG_ONGOING_EVENT;
            int priority;
            int visibility;
            // Hiding from the lock screen defaults to on and also drops priority to MIN; showing
            // the bar there raises priority to HIGH. On API 26 and later, priority is ignored in
            // favour of the channel's importance.
            if (ApplicationMain.preferences.getBoolean("isHideFromLockScreen", true)) {
                visibility = Notification.VISIBILITY_SECRET;
                priority = Notification.PRIORITY_MIN;
            } else {
                visibility = Notification.VISIBILITY_PUBLIC;
                priority = Notification.PRIORITY_HIGH;
            }
            // hideStatusIcon, on by default, swaps in a fully transparent drawable so the
            // status-bar slot shows nothing visible; the small icon cannot simply be left out,
            // because a notification without a valid one is rejected when posted.
            template.icon =  ApplicationMain.preferences.getBoolean("hideStatusIcon", true)?R.drawable.fulltransparent:R.drawable.icn_notif_notification;

            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            List actionExtras = new ArrayList();
            Bundle extras = new Bundle();
            Notification.Builder builder;
            // On API 26 and later the builder must carry the channel id registered by
            // createNotificationChannel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = BuilderApi26.createBuilder(appContext, "com.draletro.volumecontrolnotificationbar.notification");
            } else {
                builder = new Notification.Builder(appContext);
            }
            // Every other flag test here reads a freshly constructed Notification, so
            // onlyAlertOnce and the full-screen flag come out false.
            builder.setWhen(template.when).setSmallIcon(template.icon, template.iconLevel).setContent(template.contentView).setTicker(template.tickerText, null).setVibrate(template.vibrate).setLights(template.ledARGB, template.ledOnMS, template.ledOffMS).setOngoing((template.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((template.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((template.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(template.defaults).setContentTitle(title).setContentText(text).setContentInfo(null).setContentIntent(null).setDeleteIntent(template.deleteIntent).setFullScreenIntent(null, (template.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setNumber(0).setProgress(0, 0, false);
            // Both branches leave the large icon empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                builder.setLargeIcon((Bitmap) null);
            } else {
                BuilderApi23.setLargeIcon(builder, null);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder.setSound(template.sound, template.audioStreamType);
            }
            // The nested calls run inside out: no sub text, then no chronometer, then the priority
            // chosen above.
            BuilderCore.setPriority(BuilderCore.setUsesChronometer(BuilderCore.setSubText(builder, null), false), priority);
            Iterator actionIterator = actions.iterator();
            if (actionIterator.hasNext()) {
                CompatCasts.cast(actionIterator.next());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                    Object lock = CompatLocks.actionsLock;
                    throw null;
                }
                throw null;
            }
            // Shows the post time taken from template.when.
            BuilderWhen.setShowWhen(builder, true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                List personList = new ArrayList(persons.size());
                Iterator personIterator = persons.iterator();
                if (personIterator.hasNext()) {
                    CompatCasts.cast(personIterator.next());
                    throw null;
                }
                List combined = ColorViewUtil.combineLists(personList, people);
                if (combined != null && !combined.isEmpty()) {
                    extras.putStringArray("android.people", (String[]) combined.toArray(new String[combined.size()]));
                }
            }
            // Leaves the bar ungrouped and not marked local-only, so it is not bundled with other
            // notifications and may be bridged to connected devices such as watches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                BuilderApi20.setLocalOnly(builder, false);
                BuilderApi20.setGroup(builder, null);
                BuilderApi20.setSortKey(builder, null);
                BuilderApi20.setGroupSummary(builder, false);
            }
            Bundle carExtras;
            RemoteViews headsUpView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BuilderApi21.setCategory(builder, null);
                // A colour of 0 leaves the system's default accent.
                BuilderApi21.setColor(builder, 0);
                BuilderApi21.setVisibility(builder, visibility);
                BuilderApi21.setPublicVersion(builder, null);
                BuilderApi21.setSound(builder, template.sound, template.audioAttributes);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    List personList = new ArrayList(persons.size());
                    Iterator personIterator = persons.iterator();
                    if (personIterator.hasNext()) {
                        CompatCasts.cast(personIterator.next());
                        throw null;
                    }
                    personNames = ColorViewUtil.combineLists(personList, people);
                }
                if (!(personNames == null || personNames.isEmpty())) {
                    Iterator it = personNames.iterator();
                    while (it.hasNext()) {
                        BuilderApi21.addPerson(builder, (String) it.next());
                    }
                }
                if (invisibleActions.size() > 0) {
                    carExtras = new Bundle();
                    Bundle carBundle = carExtras.getBundle("android.car.EXTENSIONS");
                    if (carBundle == null) {
                        carBundle = new Bundle();
                    }
                    Bundle carBundleCopy = new Bundle(carBundle);
                    Bundle invisibleBundle = new Bundle();
                    if (invisibleActions.size() > 0) {
                        Integer.toString(0);
                        CompatCasts.cast(invisibleActions.get(0));
                        Object lock = CompatLocks.actionsLock;
                        new Bundle();
                        throw null;
                    }
                    carBundle.putBundle("invisible_actions", invisibleBundle);
                    carBundleCopy.putBundle("invisible_actions", invisibleBundle);
                    carExtras.putBundle("android.car.EXTENSIONS", carBundle);
                    extras.putBundle("android.car.EXTENSIONS", carBundleCopy);
                    headsUpView = remoteViews;
                } else {
                    // With no invisible actions no car extras are made, and the heads-up view is
                    // still the same panel.
                    carExtras = null;
                    headsUpView = remoteViews;
                }
            } else {
                headsUpView = null;
                carExtras = null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and later the extras come from carExtras, which is null here, so the Bundle
                // filled for older APIs goes unused; the custom views go in through the builder
                // instead of being set on the built notification.
                BuilderExtras.setExtras(builder, carExtras);
                BuilderApi24.setRemoteInputHistory(builder, null);
                BuilderApi24.setCustomContentView(builder, remoteViews);
                BuilderApi24.setCustomBigContentView(builder, remoteViews);
                BuilderApi24.setCustomHeadsUpContentView(builder, remoteViews);
            }
            // On API 26 and later the channel decides sound, lights and vibration, so the
            // per-notification ones are cleared. The channel id is a non-empty literal, so this
            // clearing always runs on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                BuilderApi26.setBadgeIconType(builder, 0);
                BuilderApi26.setSettingsText(builder, null);
                BuilderApi26.setShortcutId(builder, null);
                // A timeout of 0 sets no automatic dismissal.
                BuilderApi26.setTimeoutAfter(builder, 0L);
                BuilderApi26.setGroupAlertBehavior(builder, 0);
                if (!TextUtils.isEmpty("com.draletro.volumecontrolnotificationbar.notification")) {
                    builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Iterator personIterator = persons.iterator();
                if (personIterator.hasNext()) {
                    CompatCasts.cast(personIterator.next());
                    throw null;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BuilderApi29.setAllowSystemGeneratedContextualActions(builder, true);
                BuilderApi29.setBubbleMetadata(builder, null);
            }
            // There are three build paths. From N on, the builder already holds the custom views.
            // On older versions the builder has no setter for the big or heads-up views, so they
            // are attached to the built Notification's fields directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notification = BuilderCore.build(builder);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BuilderExtras.setExtras(builder, extras);
                notification = BuilderCore.build(builder);
                notification.contentView = remoteViews;
                notification.bigContentView = remoteViews;
                if (headsUpView != null) {
                    NotificationViews.setHeadsUpContentView(notification, headsUpView);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    BuilderExtras.setExtras(builder, extras);
                    notification = BuilderCore.build(builder);
                } else {
                    // Below API 20, action extras are packed by position into a SparseArray under
                    // a support-library key, skipping null entries; with the empty list here
                    // sparseArray stays null and nothing is added.
                    Object lock = CompatLocks.actionsLock;
                    int extrasCount = actionExtras.size();
                    SparseArray<Bundle> sparseArray = null;
                    for (int index = 0; index < extrasCount; index++) {
                        Bundle actionBundle = (Bundle) actionExtras.get(index);
                        if (actionBundle != null) {
                            if (sparseArray == null) {
                                sparseArray = new SparseArray<>();
                            }
                            sparseArray.put(index, actionBundle);
                        }
                    }
                    if (sparseArray != null) {
                        extras.putSparseParcelableArray("android.support.actionExtras", sparseArray);
                    }
                    BuilderExtras.setExtras(builder, extras);
                    notification = BuilderCore.build(builder);
                }
                notification.contentView = remoteViews;
                notification.bigContentView = remoteViews;
            }
            // Set again on every path, so the collapsed view is always the panel whatever the
            // build step produced.
            notification.contentView = remoteViews;
            // Posting under the same id 456 replaces the previous bar in place instead of adding a
            // second one.
            notificationManager.notify(456, notification);
        } else {
            cancelNotification(context);
        }
        // The views were already handed to notify, so hiding the close icon now only affects the
        // widget copies below.
        remoteViews.setViewVisibility(R.id.imgClose, View.GONE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ApplicationMain.context);
        ComponentName componentName = new ComponentName(ApplicationMain.context, VolumeControlWidget.class);
        // Every placed instance of the widget receives the same panel; with none placed, the loop
        // does nothing.
        for (int appWidgetId : appWidgetManager.getAppWidgetIds(componentName)) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
