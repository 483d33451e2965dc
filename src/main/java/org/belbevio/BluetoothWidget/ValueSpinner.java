/*
 * A Spinner whose entries map to integers from a resource array named by the valueList XML
 * attribute. Callers read the selected item's value instead of its position.
 */
package org.belbevio.BluetoothWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Spinner;

public class ValueSpinner extends Spinner {

    private int[] values;
    
    public ValueSpinner(Context context) {
        this(context, null);
    }
    
    public ValueSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.ValueSpinner, 0, 0);
            
            int id = a.getResourceId(R.styleable.ValueSpinner_valueList, 0);
            if (id == 0) {
                // Inflating from XML without valueList fails at once rather than on the first
                // read.
                throw new IllegalArgumentException("ValueSpinner: error - valueList is not specified");
            }
            
            this.values = a.getResources().getIntArray(id);
            a.recycle();
        }
    }

    /**
     * Maps the selected position to its value. No selection (position -1) or a position past the
     * end of the array returns the default. When the spinner is built without attributes, values
     * stays null until setValues is called.
     */
    public int valueOrDefault(int defaultValue) {
        int position = super.getSelectedItemPosition();
        if (position >= 0 && position < this.values.length) {
            return this.values[position];
        }
        else {
            return defaultValue;
        }
    }

    public int getSelectedValue() {
        // -1 marks no selection; in the widget builders it matches no theme and selects the legacy
        // layout.
        return valueOrDefault(-1);
    }
    
    public void setValues(int[] value) {
        this.values = value;
    }
}
