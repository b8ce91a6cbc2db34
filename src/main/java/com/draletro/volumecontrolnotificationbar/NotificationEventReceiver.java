/*
 * Turns broadcasts from the notification and widget buttons into audio actions. A close flag
 * cancels the notification. Control ids 0 to 5 show the system volume panel for one stream, and id
 * 6 cycles the ringer mode and refreshes the notification. The AudioManager is fetched again on
 * every broadcast and kept in a field.
 */
package com.draletro.volumecontrolnotificationbar;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.widget.Toast;

import app.ui.VolumeNotifier;

/**
 * Handles taps on the control buttons. args_control_id picks a stream whose system volume panel is
 * shown, or 6 to cycle the ringer mode. action_close_notification cancels the notification instead.
 */
public class NotificationEventReceiver extends BroadcastReceiver
{
    /**
     * Reassigned at the start of every onReceive, so nothing in it carries over between
     * broadcasts.
     */
    public AudioManager audioManager;


    @Override
    public final void onReceive(Context context, Intent intent)
    {
        audioManager= (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if(intent==null)
        {
            return;
        }
        // The close flag is tested before the control id, so close intents, which also carry id 0,
        // never open the ring panel.
        if(intent.getBooleanExtra("action_close_notification", false))
        {
            VolumeNotifier.cancelNotification(context);
            return;
        }

        // A missing extra reads as 0 and maps to the ring stream; ids outside 0 to 6 fall to the
        // default music stream.
        int streamId= intent.getIntExtra("args_control_id", 0);

        switch(streamId){
            case 0:
                streamId= AudioManager.STREAM_RING;
                break;
            case 1:
                streamId= AudioManager.STREAM_NOTIFICATION;
                break;
            case 2:
                streamId= AudioManager.STREAM_MUSIC;
                break;
            case 3:
                streamId= AudioManager.STREAM_ALARM;
                break;
            case 4:
                streamId= AudioManager.STREAM_SYSTEM;
                break;
            case 5:
                streamId= AudioManager.STREAM_VOICE_CALL;
                break;
            case 6:
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    // Each tap moves one step around the cycle: silent to vibrate, vibrate to
                    // normal, normal back to silent.
                    switch (audioManager.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            break;
                    }
                }catch (Exception e){
                    // Changing the ringer mode can throw on Nougat and later when do-not-disturb
                    // access is missing; then the user is told and the refresh is skipped. Any
                    // other exception still falls through to the refresh below.
                    if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.N && !mNotificationManager.isNotificationPolicyAccessGranted()) {
                        Toast.makeText(context, context.getString(R.string.txt_donotdisturbPermission),Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                VolumeNotifier.refreshNotification(context);
                break;
            default:
                streamId= AudioManager.STREAM_MUSIC;
                break;
        }
        // None of the mapped stream constants equals 6, so only the ringer case skips this.
        // ADJUST_SAME leaves the level unchanged and just shows the volume panel.
        if(streamId!=6){
            audioManager.adjustStreamVolume(streamId,AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        }
    }

}
