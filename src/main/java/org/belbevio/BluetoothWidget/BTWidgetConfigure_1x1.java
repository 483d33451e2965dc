/*
 * Configure screen for the 1x1 widget. It previews with BTWidget_1x1's builder and the current
 * on/off state, and reveals the two-in-one checkbox that only this size reads.
 */
package org.belbevio.BluetoothWidget;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RemoteViews;

public class BTWidgetConfigure_1x1 extends BTWidgetConfigureBase {

    @Override
    RemoteViews buildRemoteViews(WidgetSettings settings) {
        BluetoothHelper api = new BluetoothHelper(this);
        return BTWidget_1x1.buildViews(this, settings, BluetoothState.fromHelper(api));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        CheckBox checkbox = (CheckBox) findViewById(R.id.check_2in1);
        checkbox.setVisibility(View.VISIBLE);
    }
}
