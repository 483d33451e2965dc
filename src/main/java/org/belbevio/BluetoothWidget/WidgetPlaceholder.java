/*
 * An empty public class with no fields or methods.
 */
package org.belbevio.BluetoothWidget;

public class WidgetPlaceholder {
}
