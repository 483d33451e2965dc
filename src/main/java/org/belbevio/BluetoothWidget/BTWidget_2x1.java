/*
 * Provider and static view builder for the 2x1 widget, plus handling of the settings broadcast.
 * buildViews picks a themed layout for styles 1, 2, 4 and 5, and otherwise a legacy layout with or
 * without a label. In the legacy layout the toggle sends the 2x1 toggle action and a separate
 * settings view is always wired. onReceive intercepts SETTINGS_ACTION to open the system Bluetooth
 * settings and passes every other action to the base class.
 */
package org.belbevio.BluetoothWidget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

public class BTWidget_2x1 extends BTWidgetBase {
    
    public static RemoteViews buildViews(Context context, WidgetSettings settings, BluetoothState state) {
        RemoteViews views = null;
        WidgetLayout theme = themeFor(settings);
        
        if (theme != null) {
            views = buildViewsForTheme(context, settings, state, theme);
        }
        else {
            views = new RemoteViews(context.getPackageName(), layoutFor(settings));
            
            setAlpha(views, R.id.old_widget_root, settings.alpha);
            setToggleImage(views, R.id.old_toggle, ButtonStyle.Legacy, state);
            setBroadcastClickIntent(context, views, R.id.old_toggle, "org.belbevio.BluetoothWidget.ON_OFF_ACTION_2x1");
            // Unlike the 1x1 legacy layout, the settings button here is wired whatever the
            // two-in-one setting.
            setSettingsClickIntent(context, views, R.id.old_settings);
            
            if (settings.style == 3) {
                views.setImageViewResource(R.id.old_bt_logo_image, R.drawable.blue_bt_widget_bt_logo_selector);
            }
        }
        
        return views;
    }
    
    /**
     * Two-in-one has no effect at this size. Unlisted styles return null and take the legacy path.
     */
    private static WidgetLayout themeFor(final WidgetSettings settings) {
        WidgetLayout theme = null;
        
        switch (settings.style) {
            case 1:
                theme = WidgetLayout.Holo_Dark_2x1;
                break;
            case 2:
                theme = WidgetLayout.Holo_Light_2x1;
                break;
            case 4:
                theme = WidgetLayout.Material_Dark_2x1;
                break;
            case 5:
                theme = WidgetLayout.Material_Light_2x1;
                break;
        }
        
        return theme;
    }

    private static int layoutFor(final WidgetSettings settings) {
        return settings.showLabel ? R.layout.appwidget_2x1_label
                                  : R.layout.appwidget_2x1_nolabel;
    }

    /**
     * NEW_TASK is needed to start an activity from a receiver's context. NO_HISTORY drops the
     * settings screen from the back stack once it is left. If the settings activity cannot start,
     * the only result is a toast naming the exception class.
     */
    private void openBluetoothSettings(Context context, Intent intent) {
        Intent settings = new Intent();
        settings.setAction("android.settings.BLUETOOTH_SETTINGS");
        
        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        
        try {
            context.startActivity(settings);
        }
        catch (Exception x) {
            Toast.makeText(context, "Error starting Bluetooth settings:\n" + x.getClass().getName(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected RemoteViews buildViews(Context context, int widgetId, WidgetSettings settings, BluetoothState state) {
        return buildViews(context, settings, state);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        // SETTINGS_ACTION is not passed on to the base class, which has no branch for it.
        if (action.equals("org.belbevio.BluetoothWidget.SETTINGS_ACTION")) {
            openBluetoothSettings(context, intent);
        }
        else {
            super.onReceive(context, intent);
        }
    }
}
