package org.belbevio.BluetoothWidget;

public final class ValueSpinnerStyleable {
    public static final int ValueSpinner_valueList = 0;

    public static final int[] ValueSpinner = {
        R.attr.valueList
    };
}
