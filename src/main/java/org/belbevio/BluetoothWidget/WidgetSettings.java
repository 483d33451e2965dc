/*
 * Per-widget options kept in the app's private BluetoothWidget preferences, each key suffixed with
 * the widget id, for example Alpha42 for widget 42. save writes all options plus a WidgetPresent
 * marker. load succeeds only when that marker exists, and clearPreferences removes every key of a
 * deleted widget.
 */
package org.belbevio.BluetoothWidget;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetSettings {
    
    public boolean showLabel = true;
    public boolean twoInOne;
    /**
     * Alpha from 0 to 255. It stays 0 in a fresh object, while load defaults it to 0xff.
     */
    public int alpha;
    public int style = 0;
    
    public WidgetSettings() {
    }

    public static void clearPreferences(Context context, final int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("BluetoothWidget", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                final String suffix = String.valueOf(widgetId);
                
                ed.remove("ShowLabel" + suffix);
                ed.remove("TwoInOne" + suffix);
                ed.remove("Alpha" + suffix);
                ed.remove("WidgetPresent" + suffix);
                ed.remove("Style" + suffix);

                ed.commit();
            }
        }
    }
    
    public boolean load(Context context, final int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("BluetoothWidget", Context.MODE_PRIVATE);
        if (prefs != null) {
            final String suffix = String.valueOf(widgetId);
            
            // Without the marker the fields keep their constructor defaults, and the false result
            // tells callers to skip this widget.
            if (prefs.getBoolean("WidgetPresent" + suffix, false)) {
                this.showLabel = prefs.getBoolean("ShowLabel" + suffix, true);
                this.twoInOne = prefs.getBoolean("TwoInOne" + suffix, false);
                this.alpha = prefs.getInt("Alpha" + suffix, 0xff);
                this.style = prefs.getInt("Style" + suffix, 0);
                return true;
            }
        }
        
        return false;
    }

    public void save(Context context, final int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("BluetoothWidget", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                final String suffix = String.valueOf(widgetId);
                
                ed.putBoolean("ShowLabel" + suffix, this.showLabel);
                ed.putBoolean("TwoInOne" + suffix, this.twoInOne);
                ed.putInt("Alpha" + suffix, this.alpha);
                ed.putBoolean("WidgetPresent" + suffix, true);
                ed.putInt("Style" + suffix, this.style);
                // commit writes synchronously, so the values are stored before applySettings
                // pushes the views.
                ed.commit();
            }
        }
    }
}
