/*
 * Click listener that closes the dialog it was built with, whichever view was clicked.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

public final class DismissButtonListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissButtonListener(AlertDialog d) {
        dialog = d;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
