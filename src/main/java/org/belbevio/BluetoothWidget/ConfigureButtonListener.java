/*
 * Routes the create button's click to the configure activity's applySettings, which saves the
 * settings, updates the widget and finishes the activity.
 */
package org.belbevio.BluetoothWidget;

import android.view.View;

class ConfigureButtonListener implements View.OnClickListener {
    
    final BTWidgetConfigureBase configureActivity;
    
    ConfigureButtonListener(BTWidgetConfigureBase configureActivity) {
        this.configureActivity = configureActivity;
    }
    
    @Override
    public void onClick(View v) {
        configureActivity.applySettings();
    }
}
