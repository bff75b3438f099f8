/*
 * Forwards seek-bar moves made by the user to the radio fragment as SeekTo actions. Touch start
 * and stop do nothing.
 */
package app.radio2;

import android.widget.SeekBar;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final RadioFragment radioFragment;

    public SeekBarListener(RadioFragment radioFragment) {
        this.radioFragment = radioFragment;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only changes made by the user seek; progress set from code is ignored, so updating the
        // bar programmatically triggers no seek. Progress is scaled by 1000 before seeking, e.g.
        // 90 becomes 90000.
        if (z) {
            this.radioFragment.sendAction(new RadioAction.SeekTo(i * 1000));
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
