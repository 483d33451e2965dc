/*
 * Home-screen widget provider that shows one toggle image for the Bluetooth on/off state and flips
 * Bluetooth when tapped. Every render goes through buildUpdate and attachPendingIntent, which take
 * the layout from WidgetPrefs and bind the tap to a broadcast of MY_BT_TOGGLE_ACTION that comes
 * back into onReceive. onReceive routes state broadcasts in two formats, the tap action and
 * screen-on to handlers. Each handler derives one drawable id and pushes it to every stored widget
 * through updateAllWidgets. A state in transition shows the pressed image of the state being left.
 */
package org.belbevio.BluetoothWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

public class BTWidget extends AppWidgetProvider {
	
	static final String TAG = "BTWidget";

	/**
	 * Sent by every widget tap and matched in onReceive, so attachPendingIntent and onReceive must
	 * keep using this same constant.
	 */
	static final String MY_BT_TOGGLE_ACTION = "org.belbevio.BluetoothWidget.ON_OFF_ACTION";

	/**
	 * Older state broadcast and its int extra, whose values are the 0-3 BLUETOOTH_INTENT_*
	 * constants in BluetoothManager.
	 */
	static final String BLUETOOTH_INTENT_STATE_CHANGED = "android.bluetooth.intent.action.BLUETOOTH_STATE_CHANGED";
    static final String BLUETOOTH_INTENT_STATE = "android.bluetooth.intent.BLUETOOTH_STATE";

    /**
     * Adapter state broadcast and its extra, whose values are the 10-13 BLUETOOTH_ADAPTER_*
     * constants.
     */
    static final String BLUETOOTH_ADAPTER_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";
    static final String BLUETOOTH_ADAPTER_STATE = "android.bluetooth.adapter.extra.STATE";
    static final String BLUETOOTH_ADAPTER_PREVIOUS_STATE = "android.bluetooth.extra.PREVIOUS_STATE";
	
    static final String BLUETOOTH_INTENT_PREVIOUS_STATE = "android.bluetooth.intent.BLUETOOTH_PREVIOUS_STATE";
    
    static final String ANDROID_BT_PREFS_PACKAGE = "com.android.settings";
    static final String ANDROID_BT_PREFS_CLASS = ".bluetooth.BluetoothSettings";
	
    /**
     * Reads the live state once and applies the same image to every id. The return value of load
     * is ignored here, so an id is drawn even when its present flag was never stored. The label
     * flag then falls back to true.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i(TAG, "onUpdate, appWidgetIds.length = " + String.valueOf(appWidgetIds.length));
        
        BluetoothManager btManager = new BluetoothManager(context);
        int toggle = getResourceForCurrentState(btManager);
        
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            WidgetPrefs prefs = new WidgetPrefs();
            prefs.load(context, appWidgetId);
            
            RemoteViews views = buildUpdate(context, appWidgetId, prefs, toggle);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
    
    /**
     * Clearing both keys makes updateAllWidgets skip a deleted id, and a reused id starts from the
     * defaults.
     */
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i(TAG, "onDeleted, appWidgetIds.length = " + String.valueOf(appWidgetIds.length));
        
        for (int appWidgetId : appWidgetIds) {
        	WidgetPrefs.delete(context, appWidgetId);
        }
    }

    /**
     * The caller picks the layout here instead of WidgetPrefs. The image still comes from the live
     * Bluetooth state.
     */
    public static RemoteViews buildInitialUpdate(Context context, int layoutId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
                
        BluetoothManager btManager = new BluetoothManager(context);
        int toggle = getResourceForCurrentState(btManager);
        
        views.setImageViewResource(R.id.toggle, toggle);
        attachPendingIntent(context, views);
        
        return views;
    }

    /**
     * The toggle value is a drawable id the caller has already chosen. Only ids whose present flag
     * is true, which only WidgetPrefs.store sets, are redrawn; the rest are left as they are.
     */
    public static void updateAllWidgets(Context context, int toggle) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, BTWidget.class);

        int appWidgetIds[] = manager.getAppWidgetIds(thisWidget);
        
        for (int appWidgetId: appWidgetIds) {
        	WidgetPrefs prefs = new WidgetPrefs();
            if (prefs.load(context, appWidgetId)) {
                Log.i(TAG, "Updating widgetId " + String.valueOf(appWidgetId));
                
                RemoteViews views = buildUpdate(context, appWidgetId, prefs, toggle);
                manager.updateAppWidget(appWidgetId, views);
            }
        }
    }
    
    /**
     * updateAppWidget replaces the whole view with this fresh RemoteViews. The click intent must
     * be attached on every build or the tap would stop working.
     */
    public static RemoteViews buildUpdate(Context context, int appWidgetId, WidgetPrefs prefs, int toggle) {
        RemoteViews views = new RemoteViews(context.getPackageName(), prefs.getLayoutId());

        views.setImageViewResource(R.id.toggle, toggle);
        attachPendingIntent(context, views);
        
        return views;
    }
    
    public static void attachPendingIntent(Context context, RemoteViews views) {
    	Intent intentOnOff = new Intent(MY_BT_TOGGLE_ACTION);
        // The action is fixed and the request code is 0, so all widgets share one PendingIntent. A
        // tap does not say which widget was pressed, and the handlers therefore act on all of
        // them.
        PendingIntent pendingOnOff = PendingIntent.getBroadcast(context, 0, intentOnOff, 0);
        views.setOnClickPendingIntent(R.id.toggle, pendingOnOff);
    }

    /**
     * super.onReceive runs last for every action, so the framework's update and delete broadcasts
     * still reach onUpdate and onDeleted.
     */
    public void onReceive(Context context, Intent intent) {
        String myAction = intent.getAction();

        if (myAction.equals(BLUETOOTH_INTENT_STATE_CHANGED)) {
        	onActonBtIntentStateChanged(context, intent);
        }
        else if (myAction.equals(BLUETOOTH_ADAPTER_STATE_CHANGED)) {
        	onActionBtAdapterStateChanged(context, intent);
        }
        else if (myAction.equals(MY_BT_TOGGLE_ACTION)) {
        	onActionMyBTToggle(context, intent);
        }
        else if (myAction.equals(Intent.ACTION_SCREEN_ON)) {
        	onActionScreenOn(context, intent);
        }

        super.onReceive(context, intent);
    }
    
    private void onActonBtIntentStateChanged(Context context, Intent intent) {
    	// A missing extra yields -1, which matches no case, so no widget is redrawn.
    	int nNewState = intent.getIntExtra(BLUETOOTH_INTENT_STATE, -1);
    	int toggle = getResourceForCurrentIntentState(nNewState);
    	
    	if (toggle != -1) {
    		updateAllWidgets(context, toggle);
    	}
    }
    
    private void onActionBtAdapterStateChanged(Context context, Intent intent) {
    	int nNewState = intent.getIntExtra(BLUETOOTH_ADAPTER_STATE, -1);
    	int toggle = getResourceForCurrentAdapterState(nNewState);

    	if (toggle != -1) {
			updateAllWidgets(context, toggle);
		}
    }

    /**
     * Requests the opposite of the current state. If enabled is true and setEnabled(false) returns
     * true, the widgets show bt_widget_on_pressed until a state broadcast replaces it. On failure
     * only the error toast appears; toggle stays -1 and the widgets are untouched.
     */
    private void onActionMyBTToggle(Context context, Intent intent) {
    	boolean error;
    	int toggle = -1;
    	
    	BluetoothManager btManager = new BluetoothManager(context);

        boolean enabled = btManager.isEnabled();
        
        if (enabled) {
        	error = !btManager.setEnabled(false);
        	
        	if (error) {
        		Toast.makeText(context, R.string.bt_disabling_error, Toast.LENGTH_SHORT).show();
        	}
        	else {
        		Toast.makeText(context, R.string.bt_disabling, Toast.LENGTH_SHORT).show();
        		toggle = R.drawable.bt_widget_on_pressed;
        	}
        }
        else {
        	error = !btManager.setEnabled(true);
        	
        	if (error) {
        		Toast.makeText(context, R.string.bt_enabling_error, Toast.LENGTH_SHORT).show();
        	}
        	else {
        		Toast.makeText(context, R.string.bt_enabling, Toast.LENGTH_SHORT).show();
        		toggle = R.drawable.bt_widget_off_pressed;
        	}
        }
        
        if (toggle != -1) {
        	updateAllWidgets(context, toggle);
        }
    }
    
    /**
     * Redraws from the live isEnabled result rather than from an extra, so any pressed image is
     * replaced by the plain on or off image.
     */
    private void onActionScreenOn(Context context, Intent intent) {
    	BluetoothManager btManager = new BluetoothManager(context);
    	
        int toggle = getResourceForCurrentState(btManager);

        updateAllWidgets(context, toggle);
    }
    
    /**
     * Static so the static buildInitialUpdate can use it. It only ever returns the two plain
     * images, never a pressed one.
     */
    private static int getResourceForCurrentState(BluetoothManager btManager) {
    	return btManager.isEnabled() ? R.drawable.bt_widget_on : R.drawable.bt_widget_off;
    }
    
    /**
     * Maps the 0-3 values. For example, 1 (ENABLING) gives bt_widget_off_pressed. Any other value
     * keeps -1, which callers treat as "leave widgets alone".
     */
    private int getResourceForCurrentIntentState(int nNewState) {
    	int toggle = -1;
    	
		switch (nNewState) {
		case BluetoothManager.BLUETOOTH_INTENT_DISABLED:
			toggle = R.drawable.bt_widget_off;
			break;
		case BluetoothManager.BLUETOOTH_INTENT_ENABLING:
			toggle = R.drawable.bt_widget_off_pressed;
			break;
		case BluetoothManager.BLUETOOTH_INTENT_ENABLED:
			toggle = R.drawable.bt_widget_on;
			break;
		case BluetoothManager.BLUETOOTH_INTENT_DISABLING:
			toggle = R.drawable.bt_widget_on_pressed;
			break;
		}
		
		return toggle;
    }

    /**
     * Same mapping for the 10-13 values. For example, 13 (DISABLING) gives bt_widget_on_pressed.
     */
    private int getResourceForCurrentAdapterState(int nNewState) {
    	int toggle = -1;
    	
		switch (nNewState) {
		case BluetoothManager.BLUETOOTH_ADAPTER_DISABLED:
			toggle = R.drawable.bt_widget_off;
			break;
		case BluetoothManager.BLUETOOTH_ADAPTER_ENABLING:
			toggle = R.drawable.bt_widget_off_pressed;
			break;
		case BluetoothManager.BLUETOOTH_ADAPTER_ENABLED:
			toggle = R.drawable.bt_widget_on;
			break;
		case BluetoothManager.BLUETOOTH_ADAPTER_DISABLING:
			toggle = R.drawable.bt_widget_on_pressed;
			break;
		}
		
		return toggle;
    }
}
