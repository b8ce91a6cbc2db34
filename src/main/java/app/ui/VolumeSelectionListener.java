/*
 * Tracks which volume controls are checked in a multi-choice dialog and saves all checked names
 * after every toggle. They are stored as one tilde-joined string in list order.
 */
package app.ui;

import android.content.DialogInterface;

import com.draletro.volumecontrolnotificationbar.ApplicationMain;
import com.draletro.volumecontrolnotificationbar.MainActivity;

public final class VolumeSelectionListener
    implements DialogInterface.OnMultiChoiceClickListener {

    public final MainActivity activity;

    public VolumeSelectionListener(MainActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {

        // selectedVolumeControls and volumeControlNames are used as parallel arrays indexed by
        // list position.
        activity.selectedVolumeControls[which] = isChecked;

        String result = "";
        for (int i = 0; i < activity.volumeControlNames.length; i++) {
            if (activity.selectedVolumeControls[i]) {
                result = result + activity.volumeControlNames[i] + "~";
            }
        }
        // Drops the trailing separator; checking the first and third of A, B, C builds "A~C~" and
        // stores "A~C".
        if (result.endsWith("~")) {
            result = result.substring(0, result.length()-1);
        }

        ApplicationMain.preferences.edit().putString("volumeControlSelected", result).commit();
    }
}
