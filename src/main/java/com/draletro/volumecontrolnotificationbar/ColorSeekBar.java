/*
 * Maps a SeekBar position to a colour by straight interpolation between neighbouring stops of a
 * fixed colour list, and paints the same stops as its track so the picked colour matches the drawn
 * one. Each move calls the listener set through setOnColorChangeListener, so that listener must be
 * set before the first progress change.
 */
package com.draletro.volumecontrolnotificationbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.ui.ColorListener;

/**
 * A bar whose position picks an opaque colour along a gradient from black through the hues to
 * white. The picked colour goes to the listener as the bar moves.
 */
public class ColorSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private static final int STEPS = 100;

    private ColorListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Seven gaps of 100 steps give a range of 0 to 700, one segment for each pair of
        // neighbouring stops.
        setMax((COLORS.length - 1) * STEPS);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS));
        setOnSeekBarChangeListener(this);
    }

    /** This bar has no alpha part: every colour it picks is opaque. */
    public void setShowAlphaBar(boolean show) {
    }

    public void setOnColorChangeListener(ColorListener colorListener) {
        listener = colorListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Clamping keeps the last position in the final segment: progress 700 gives index 6 and
        // fraction 1.0, so white, instead of index 7 and a lookup past the end of COLORS.
        int index = Math.min(progress / STEPS, COLORS.length - 2);
        // Example: progress 50 gives index 0 and fraction 0.5, so black to red yields red
        // round(127.5)=128, that is rgb(128,0,0); progress 100 gives exactly red.
        float fraction = (progress - index * STEPS) / (float) STEPS;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        listener.setColor(Color.rgb(
            Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
            Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
            Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
