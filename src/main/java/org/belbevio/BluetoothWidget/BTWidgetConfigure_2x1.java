/*
 * Configure screen for the 2x1 widget. It previews with BTWidget_2x1's builder and the current
 * on/off state, without revealing the two-in-one checkbox.
 */
package org.belbevio.BluetoothWidget;

import android.widget.RemoteViews;

public class BTWidgetConfigure_2x1 extends BTWidgetConfigureBase {

    @Override
    RemoteViews buildRemoteViews(WidgetSettings settings) {
        BluetoothHelper api = new BluetoothHelper(this);
        return BTWidget_2x1.buildViews(this, settings, BluetoothState.fromHelper(api));
    }
}
