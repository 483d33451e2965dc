/*
 * Keeps the show-label checkbox enabled only while the style spinner is at position 0 or 1, and
 * greys it out at every other position.
 */
package org.belbevio.BluetoothWidget;

import android.view.View;
import android.widget.AdapterView;

class StyleSpinnerListener implements AdapterView.OnItemSelectedListener {
    
    final BTWidgetConfigureBase configureActivity;
    
    StyleSpinnerListener(BTWidgetConfigureBase configureActivity) {
        this.configureActivity = configureActivity;
    }
    
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Tests the list position, not the value ValueSpinner maps it to.
        configureActivity.showLabelCheck.setEnabled(position == 0 || position == 1);
    }
    
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
