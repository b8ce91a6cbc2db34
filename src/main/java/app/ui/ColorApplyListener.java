/*
 * Handles the confirm button of a color dialog by parsing the hex text typed into colorInput and
 * storing it as the notification background or icon color, chosen by target. It then paints the
 * matching preview image on the activity, rebuilds the notification and closes the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import util.ColorViewUtil;

import com.draletro.volumecontrolnotificationbar.ApplicationMain;
import com.draletro.volumecontrolnotificationbar.MainActivity;

public final class ColorApplyListener
    implements View.OnClickListener {

    public final MainActivity activity;
    public final int target;
    public final EditText colorInput;
    public final AlertDialog dialog;

    public ColorApplyListener(
        MainActivity activity,
        int target,
        EditText colorInput,
        AlertDialog dialog
    ) {
        this.activity = activity;
        this.target = target;
        this.colorInput = colorInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        int color;
        ImageView image;

        // Target 0 is the background color and 1 the icon color; any other value stores nothing
        // and updates no preview, but still refreshes and dismisses.
        switch (target) {

            case 0: {

                // White stays as the result when parseColor rejects the text, for example
                // "#GG0000", because the exception is caught and the default is kept.
                color = Color.WHITE;
                try {
                    color = Color.parseColor(colorInput.getText().toString());
                } catch (Exception e) {
                    // ignore
                }
                // commit writes the preference before returning, so the value is saved before the
                // notification is rebuilt below.
                ApplicationMain.preferences.edit().putInt("notBackColor", color).commit();

                image = activity.backColorImage;
                ColorViewUtil.applyColor(image, color);
                break;
            }

            case 1: {

                // Black is the fallback for the icon, so unreadable input gives black icons.
                color = Color.BLACK;
                try {
                    color = Color.parseColor(colorInput.getText().toString());
                } catch (Exception e) {
                    // ignore
                }
                ApplicationMain.preferences.edit().putInt("notIconColor", color).commit();

                image = activity.iconColorImage;
                ColorViewUtil.applyColor(image, color);
                break;
            }
        }

        // Runs for every target, after any new color has been stored.
        VolumeNotifier.refreshNotification(
            activity.getApplicationContext()
        );

        dialog.dismiss();
    }
}
