/*
 * Forwards every progress change of the transparency seek bar, whether it comes from the user or
 * from code, to the configure activity so its percentage label stays current. Touch start and stop
 * are ignored.
 */
package org.belbevio.BluetoothWidget;

import android.widget.SeekBar;

class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    
    final BTWidgetConfigureBase configureActivity;
    
    AlphaSeekListener(BTWidgetConfigureBase configureActivity) {
        this.configureActivity = configureActivity;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.configureActivity.updateAlphaLabel(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
