/*
 * Shows a picked color in an EditText as six-digit hex text, drawn in that same color.
 */
package app.ui;

import android.widget.EditText;

public final class ColorPreviewListener
    implements ColorListener {

    public final EditText input;

    public ColorPreviewListener(EditText view) {
        input = view;
    }

    @Override
    public final void setColor(int col) {
        // Masking drops the alpha byte, so 0x80FF8800 becomes "#FF8800".
        String text = String.format(
            "#%06X",
            0xFFFFFF & col
        );
        input.setTextColor(col);
        input.setText(text);
    }
}
