/*
 * Bluetooth state as the widgets draw it. fromHelper yields only Enabled or Disabled, never a
 * transitional value.
 */
package org.belbevio.BluetoothWidget;

public enum BluetoothState {
    Unknown,
    Enabling,
    Enabled,
    Disabling,
    Disabled;
    
    public static BluetoothState fromHelper(BluetoothHelper api) {
        return api.isEnabled() ? Enabled : Disabled;
    }
}
