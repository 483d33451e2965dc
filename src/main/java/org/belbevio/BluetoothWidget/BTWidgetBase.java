/*
 * Turns Bluetooth state broadcasts and toggle clicks into redrawn app widgets. onReceive sends the
 * two state-change actions through a mapping to BluetoothState, and the toggle actions through
 * toggleBluetooth. Both paths end in updateWidgets, which loads each widget's saved WidgetSettings
 * and asks the subclass's buildViews for fresh RemoteViews. The static helpers hold no instance
 * state, because the subclasses' static builders and the configure activities call them too. The
 * reflected drawable method is resolved once per process and shared by all callers.
 */
package org.belbevio.BluetoothWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.lang.reflect.Method;

public abstract class BTWidgetBase extends AppWidgetProvider {

    /**
     * Set as soon as the reflective lookup has been tried, whether it succeeded or not, so a
     * failed lookup is never retried. It is read and written only under the class lock.
     */
    private static boolean mRemoteViewsChecked = false;
    /**
     * Cached result of that lookup. It stays null when RemoteViews has no such method, and then
     * alpha is silently not applied.
     */
    private static Method mMethodSetDrawableParameters = null;

    /**
     * The theme's flag bits pick at most one toggle target, checked in the order 0x10, 0x20, 0x40,
     * and at most one settings target, checked 1 before 2. For example, flags 0x12 wire
     * holo_toggle and holo_settings. Every themed toggle sends the 1x1 toggle action, which
     * onReceive treats the same as the 2x1 one.
     */
    protected static RemoteViews buildViewsForTheme(Context context, WidgetSettings settings, BluetoothState state, WidgetLayout theme) { 
        RemoteViews views = new RemoteViews(context.getPackageName(), theme.layoutRes);
        
        setAlpha(views, R.id.holo_widget_root, settings.alpha);
        setToggleImage(views, R.id.holo_toggle, theme.style, state);
        
        if ((theme.flags & 0x10) != 0) {
            setBroadcastClickIntent(context, views, R.id.holo_toggle, "org.belbevio.BluetoothWidget.ON_OFF_ACTION_1x1");
        }
        else if ((theme.flags & 0x20) != 0) {
            setBroadcastClickIntent(context, views, R.id.holo_toggle_large, "org.belbevio.BluetoothWidget.ON_OFF_ACTION_1x1");
        }
        else if ((theme.flags & 0x40) != 0) {
            setBroadcastClickIntent(context, views, R.id.holo_widget_root, "org.belbevio.BluetoothWidget.ON_OFF_ACTION_1x1");
        }
        
        if ((theme.flags & 1) != 0) {
            setSettingsClickIntent(context, views, R.id.holo_settings_small);
        }
        else if ((theme.flags & 2) != 0) {
            setSettingsClickIntent(context, views, R.id.holo_settings);
        }
        
        return views;
    }

    /**
     * Maps the state extra of the older Bluetooth broadcast. Any unlisted value, including the -1
     * used when the extra is missing, becomes Unknown, which the caller ignores.
     */
    private BluetoothState mapBluetoothState(int state) {
        switch (state) {
            case BluetoothManager.BLUETOOTH_INTENT_DISABLED:
                return BluetoothState.Disabled;
            case BluetoothManager.BLUETOOTH_INTENT_ENABLING:
                return BluetoothState.Enabling;
            case BluetoothManager.BLUETOOTH_INTENT_ENABLED:
                return BluetoothState.Enabled;
            case BluetoothManager.BLUETOOTH_INTENT_DISABLING:
                return BluetoothState.Disabling;
        }
        
        return BluetoothState.Unknown;
    }
    
    /**
     * Update all Bluetooth Toggle widgets when the Bluetooth state changes
     */
    private void handleBluetoothStateIntent(Context context, Intent intent) {
        int state = intent.getIntExtra("android.bluetooth.intent.BLUETOOTH_STATE", -1);
        BluetoothState bluetooth = mapBluetoothState(state);
        if (bluetooth != BluetoothState.Unknown) {
            updateWidgets(context, bluetooth);
        }
    }
    
    /**
     * Every settings click uses the same action and request code 0, so all widgets share one
     * PendingIntent. Only a receiver that handles SETTINGS_ACTION acts on it.
     */
    protected static void setSettingsClickIntent(Context context, RemoteViews views, int viewId) {
        Intent intent = new Intent("org.belbevio.BluetoothWidget.SETTINGS_ACTION");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Same scheme as the settings intent, with the caller choosing the action. The broadcast
     * carries no widget id, so the receiver cannot tell which widget was clicked.
     */
    protected static void setBroadcastClickIntent(Context context, RemoteViews views, int viewId, String action) {
        Intent intent = new Intent(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }
    
    /**
     * Values above 0xf0 are snapped to 0xff and then skipped, so 241 to 255 leave the view fully
     * opaque with no reflective call. For example, 240 (seek level 15) is applied, while 250 is
     * not.
     */
    protected static void setAlpha(RemoteViews views, int id, int alpha) {
        if (alpha > 0xf0) {
            alpha = 0xff;
        }

        if (alpha < 0xff) {
            /*  setDrawableParameters() is looked up through reflection at run time.
             *  The lookup is done only once and the Method is cached for reuse.
             */
            synchronized (BTWidgetBase.class) {
                // Testing and setting the flag under the lock keeps concurrent callers from
                // repeating the lookup.
                if (!mRemoteViewsChecked) {
                    mRemoteViewsChecked = true;
                    
                    try {
                        mMethodSetDrawableParameters = RemoteViews.class.getDeclaredMethod("setDrawableParameters",
                                int.class, boolean.class, int.class, int.class, PorterDuff.Mode.class, int.class);
                        Log.i("BTWidget", "RemoteViews alpha");
                    }
                    catch (Exception x) {
                        Log.e("BTWidget", "getDeclaredMethod", x);
                    }
                }
            }
            
            // Invocation failures are only logged, and the views keep everything else already set
            // on them.
            if (mMethodSetDrawableParameters != null) {
                try {
                    mMethodSetDrawableParameters.invoke(views,
                            id, true, alpha, -1, null, -1);
                }
                catch (Exception x) {
                    Log.e("BTWidget", "Method.invoke", x);
                }
            }
        }
    }
    
    /**
     * Steady states use the normal images. A transition shows the pressed image of the state being
     * left, so Enabling shows off-pressed and Disabling shows on-pressed. Unknown falls back to
     * the off image.
     */
    protected static void setToggleImage(RemoteViews views, int id, ButtonStyle style, BluetoothState state) {
        int res;
        
        switch (state) {
        case Enabled:
            res = style.onNormalRes;
            break;
        case Disabled:
            res = style.offNormalRes;
            break;
        case Enabling:
            res = style.offPressedRes;
            break;
        case Disabling:
            res = style.onPressedRes;
            break;
        default:
            res = style.offNormalRes;
            break;
        }
        
        views.setImageViewResource(id, res);
    }

    /**
     * Same mapping for the adapter broadcast; a missing extra gives -1 and so Unknown.
     */
    private BluetoothState mapAdapterState(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                return BluetoothState.Enabled;
            case BluetoothAdapter.STATE_TURNING_ON:
                return BluetoothState.Enabling;
            case BluetoothAdapter.STATE_OFF:
                return BluetoothState.Disabled;
            case BluetoothAdapter.STATE_TURNING_OFF:
                return BluetoothState.Disabling;
        }
        
        return BluetoothState.Unknown;
    }
    
    private void handleAdapterStateIntent(Context context, Intent intent) {
        int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
        BluetoothState bluetooth = mapAdapterState(state);
        if (bluetooth != BluetoothState.Unknown) {
            updateWidgets(context, bluetooth);
        }
    }

    /**
     * Turns Bluetooth on or off and shows the transitional state on the widgets
     */
    private void toggleBluetooth(Context context, Intent intent) {
        // Stays Unknown when the request fails, so the widgets keep their current image and only
        // an error toast appears.
        BluetoothState state = BluetoothState.Unknown;
        BluetoothHelper api = new BluetoothHelper(context);
        
        // Requests the opposite of the current state. The widgets show the transitional image now,
        // and are redrawn to the final state when the adapter's state-change broadcast arrives.
        if (api.isEnabled()) {
            if (api.setBluetoothEnabled(false)) {
                Toast.makeText(context, R.string.bt_disabling, Toast.LENGTH_SHORT).show();
                state = BluetoothState.Disabling;
            }
            else {
                Toast.makeText(context, R.string.bt_disabling_error, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            if (api.setBluetoothEnabled(true)) {
                Toast.makeText(context, R.string.bt_enabling, Toast.LENGTH_SHORT).show();
                state = BluetoothState.Enabling;
            }
            else {
                Toast.makeText(context, R.string.bt_enabling_error, Toast.LENGTH_SHORT).show();
            }
        }

        if (state != BluetoothState.Unknown) {
            updateWidgets(context, state);
        }
    }
    
    protected abstract RemoteViews buildViews(Context context, int widgetId, WidgetSettings settings, BluetoothState state);
    
    /**
     * Redraws only widgets of the concrete subclass's own provider, so 1x1 and 2x1 widgets are
     * refreshed separately. Widgets whose settings were never saved fail load and are skipped.
     */
    public void updateWidgets(Context context, BluetoothState state) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        int ids[] = manager.getAppWidgetIds(new ComponentName(context, this.getClass()));
        
        for (int id : ids) {
            WidgetSettings settings = new WidgetSettings();
            if (settings.load(context, id)) {
                 Log.i("BTWidget", "Updating widgetId " + String.valueOf(id));
                 manager.updateAppWidget(id, buildViews(context, id, settings, state));
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i("BTWidget", "onDeleted, appWidgetIds.length = " + String.valueOf(appWidgetIds.length));

        // Removing each deleted widget's stored settings means no later broadcast can redraw it.
        for (int i = 0; i < appWidgetIds.length; i++) {
            WidgetSettings.clearPreferences(context, appWidgetIds[i]);
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.bluetooth.intent.action.BLUETOOTH_STATE_CHANGED")) {
            handleBluetoothStateIntent(context, intent);
        }
        else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
            handleAdapterStateIntent(context, intent);
        }
        else if (action.equals("org.belbevio.BluetoothWidget.ON_OFF_ACTION_1x1") || action.equals("org.belbevio.BluetoothWidget.ON_OFF_ACTION_2x1")) {
            toggleBluetooth(context, intent);
        }
        // Always passed on, so AppWidgetProvider still dispatches its own update and delete
        // actions to onUpdate and onDeleted.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i("BTWidget", "onUpdate, appWidgetIds.length = " + String.valueOf(appWidgetIds.length));

        // Reads the live on/off state once for all ids, so a plain update never shows a
        // transitional image.
        BluetoothHelper api = new BluetoothHelper(context);
        BluetoothState state = BluetoothState.fromHelper(api);
        
        for (int i = 0; i < appWidgetIds.length; i++) {
            WidgetSettings settings = new WidgetSettings();
            // Unconfigured ids stay untouched until the configure activity saves settings and
            // pushes its own views.
            if (settings.load(context, appWidgetIds[i])) {
                appWidgetManager.updateAppWidget(appWidgetIds[i], buildViews(context, appWidgetIds[i], settings, state));
            }
        }
    }
    
}
