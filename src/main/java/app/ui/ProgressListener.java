package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Hears a list row's seek bar, and gives the label that shows the bar's value and that value's
 * text.
 */
public interface ProgressListener extends SeekBar.OnSeekBarChangeListener {

    /** The label showing the bar's value, or null for none. */
    TextView getLabelView(SeekBar seekBar);

    String formatLabel(SeekBar seekBar, int value);
}
