/*
 * Home-screen widget that reuses the notification layout. For every widget id, onUpdate builds
 * RemoteViews, lets VolumeNotifier style the icons, and wires each button to a broadcast to
 * NotificationEventReceiver. Each broadcast carries the control id that the receiver maps to a
 * stream or to closing. onEnabled refreshes the notification when the first widget is placed;
 * deletion and disabling do nothing.
 */
package com.draletro.volumecontrolnotificationbar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.ui.VolumeNotifier;

public class VolumeControlWidget extends AppWidgetProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Each widget id gets its own set of pending intents and its own update call.
        for(int i: appWidgetIds) {
            Intent intent;
            PendingIntent pendingIntent;

            // Built from the notification's layout, so the widget shows the same buttons as the
            // notification.
            RemoteViews views = new RemoteViews(ApplicationMain.context.getPackageName(), R.layout.volume_controls_notification);

            VolumeNotifier.updateIconViews(views,context);

            // used to handle close-button onClick
            intent= new Intent(ApplicationMain.context, NotificationEventReceiver.class);
            intent.setAction( "action_for_intent" );
            intent.putExtra("args_control_id", 0);
            // NotificationEventReceiver tests this flag first, so the id 0 beside it is never
            // treated as a stream.
            intent.putExtra("action_close_notification", true);
            // Request codes differ per button and add the widget id, because pending intents that
            // differ only in extras count as the same one and FLAG_UPDATE_CURRENT would overwrite
            // them. For widget id 7, the close button uses 270007 and the ring button 190007.
            pendingIntent = PendingIntent.getBroadcast(ApplicationMain.context, ( 270000 + i ), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
            views.setOnClickPendingIntent( R.id.imgClose, pendingIntent );

            intent= new Intent(ApplicationMain.context, NotificationEventReceiver.class);
            intent.setAction("action_for_intent");
            // Ids follow the receiver's switch: 5 voice call, 4 system, 3 alarm, 2 media, 1
            // notification, 0 ring.
            intent.putExtra("args_control_id", 5);
            pendingIntent = PendingIntent.getBroadcast(ApplicationMain.context, (250000 + i), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.imgInCallVoice, pendingIntent);

            intent= new Intent(ApplicationMain.context, NotificationEventReceiver.class);
            intent.setAction("action_for_intent");
            intent.putExtra("args_control_id", 4);
            pendingIntent = PendingIntent.getBroadcast(ApplicationMain.context, (240000+i), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.imgSystem, pendingIntent);

            intent= new Intent(ApplicationMain.context, NotificationEventReceiver.class);
            intent.setAction("action_for_intent");
            intent.putExtra("args_control_id", 3);
            pendingIntent = PendingIntent.getBroadcast(ApplicationMain.context, (230000+i), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.imgAlarm, pendingIntent);

            intent= new Intent(ApplicationMain.context, NotificationEventReceiver.class);
            intent.setAction("action_for_intent");
            intent.putExtra("args_control_id", 2);
            pendingIntent = PendingIntent.getBroadcast(ApplicationMain.context, (220000+i), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.imgMedia, pendingIntent);

            intent= new Intent(ApplicationMain.context, NotificationEventReceiver.class);
            intent.setAction("action_for_intent");
            intent.putExtra("args_control_id", 1);
            pendingIntent = PendingIntent.getBroadcast(ApplicationMain.context, (210000+i), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.imgNotification, pendingIntent);

            intent= new Intent(ApplicationMain.context, NotificationEventReceiver.class);
            intent.setAction("action_for_intent");
            intent.putExtra("args_control_id", 0);
            pendingIntent = PendingIntent.getBroadcast(ApplicationMain.context, (190000+i), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.imgRing, pendingIntent);

            intent= new Intent( ApplicationMain.context, NotificationEventReceiver.class );
            intent.setAction( "action_for_intent" );
            intent.putExtra( "args_control_id", i );
            intent.putExtra( "snoozed_selected", 1 );
            pendingIntent = PendingIntent.getBroadcast( ApplicationMain.context, ( 110000 + i ), intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE );
            // Pushes the finished views to this widget id; the click wiring above takes effect
            // only once this call is made.
            appWidgetManager.updateAppWidget(i, views);
        }

    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds)
    {
    }

    @Override
    public final void onEnabled(Context context)
    {
        // Runs when the first instance of the widget is added, so the notification appears
        // alongside it.
        new VolumeNotifier(context);
        VolumeNotifier.refreshNotification(context);

    }

    @Override
    public final void onDisabled(Context context)
    {
    }
}
