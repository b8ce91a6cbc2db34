/*
 * Responds to settings dialog clicks according to role: it opens the system notification settings
 * for this app, rebuilds the notification, or saves the clicked list position as the notification
 * size and then rebuilds. One instance serves one role, and the which index is used only by the
 * size path.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.draletro.volumecontrolnotificationbar.ApplicationMain;
import com.draletro.volumecontrolnotificationbar.MainActivity;

/**
 * The role field picks the action: 0 opens the notification settings, 1 refreshes, and any other
 * value stores the clicked item as the size.
 */
public final class SettingsDialogClickListener
    implements DialogInterface.OnClickListener {

    public final int role;
    public final MainActivity activity;

    public SettingsDialogClickListener(
        MainActivity activity,
        int role
    ) {
        this.role = role;
        this.activity = activity;
    }

    private void onDialogButtonClickChannels() {
        Context context = activity;
        // The package extra tells the settings screen which app's notification settings to show.
        Intent i = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(i);
    }

    private void onDialogButtonClickSize(int which) {
        // which is the clicked item's position in the list, stored as an index rather than a size;
        // picking the third item stores 2.
        ApplicationMain.preferences.edit().putInt("notSizeIndex", which).commit();
        VolumeNotifier.refreshNotification(
            activity.getApplicationContext()
        );
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        // For roles 0 and 1 the which value is ignored, so any button of the dialog triggers the
        // same action.
        switch (role) {

            case 0: {
                onDialogButtonClickChannels();
                break;
            }

            case 1: {
                VolumeNotifier.refreshNotification(
                    activity.getApplicationContext()
                );
                break;
            }

            default: {
                onDialogButtonClickSize(which);
            }
        }
    }
}
