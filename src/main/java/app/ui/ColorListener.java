/*
 * Callback that ColorSeekBar calls with each opaque colour it picks.
 */
package app.ui;

/**
 * Receives the colour that a ColorSeekBar picks as it moves.
 */
public interface ColorListener {
    void setColor(int col);
}
