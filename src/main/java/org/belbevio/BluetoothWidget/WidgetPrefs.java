/*
 * Keeps per-widget settings in one private SharedPreferences file under keys made of a fixed
 * prefix plus the widget id; for example, id 7 uses ShowLabel7 and WidgetPresent7. store writes
 * the label flag and marks the id present, load reads both back, and delete removes them.
 * getLayoutId turns the label flag into one of two layouts. BTWidget uses the present flag to
 * decide which widgets updateAllWidgets redraws.
 */
package org.belbevio.BluetoothWidget;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetPrefs {
	
	/**
	 * Set by load or by the caller before store. It starts equal to SHOW_LABEL_DEFAULT, so a fresh
	 * object and an unstored id both give the label layout.
	 */
	public boolean mShowLabel = true;
	
	public static final String PREFS_KEY = "BluetoothWidget";
	
	public static final String WIDGET_PRESENT_KEY = "WidgetPresent";
	public static final boolean WIDGET_PRESENT_DEFAULT = false;
	
	public static final String SHOW_LABEL_KEY = "ShowLabel";
	public static final boolean SHOW_LABEL_DEFAULT = true;

	/**
	 * Returns whether the id was ever stored. mShowLabel is overwritten even for an absent id and
	 * receives the default true.
	 */
	public boolean load(Context context, int appWidgetId) {
    	SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
    	boolean isPresent = false;

    	if (prefs != null) {
    		String myShowLableKey = SHOW_LABEL_KEY + String.valueOf(appWidgetId);
    		mShowLabel = prefs.getBoolean(myShowLableKey, SHOW_LABEL_DEFAULT);
    		
    		String myIsPresentKey = WIDGET_PRESENT_KEY + String.valueOf(appWidgetId);
    		isPresent = prefs.getBoolean(myIsPresentKey, WIDGET_PRESENT_DEFAULT);
    	}
    	return isPresent;
    }
    
    /**
     * Always writes present as true; only delete clears it. commit writes the change
     * synchronously.
     */
    public void store(Context context, int appWidgetId) {
    	SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
    	if (prefs != null) {
    		SharedPreferences.Editor edit = prefs.edit();
    		if (edit != null) {
	    		String myShowLableKey = SHOW_LABEL_KEY + String.valueOf(appWidgetId);
	    		edit.putBoolean(myShowLableKey, mShowLabel);
	    		
	    		String myIsPresentKey = WIDGET_PRESENT_KEY + String.valueOf(appWidgetId);
	    		edit.putBoolean(myIsPresentKey, true);

	    		edit.commit();
    		}
    	}
    }
    
    public int getLayoutId() {
		return mShowLabel ? R.layout.appwidget_label : R.layout.appwidget_nolabel;
    }

    public static void delete(Context context, int appWidgetId) {
    	SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
    	if (prefs != null) {
    		SharedPreferences.Editor edit = prefs.edit();
    		if (edit != null) {
				String myShowLableKey = SHOW_LABEL_KEY + String.valueOf(appWidgetId);
				edit.remove(myShowLableKey);
	    		
	    		String myIsPresentKey = WIDGET_PRESENT_KEY + String.valueOf(appWidgetId);
	    		edit.remove(myIsPresentKey);

	    		edit.commit();
    		}
    	}
    }

}
