/*
 * Provider and static view builder for the 1x1 widget. buildViews first tries a themed layout
 * chosen from the style and the two-in-one setting, and hands it to the shared buildViewsForTheme.
 * Any other style falls back to a legacy layout chosen from two-in-one and the label flag, which
 * is wired here directly. The configure activity uses the static form for its preview.
 */
package org.belbevio.BluetoothWidget;

import android.content.Context;
import android.widget.RemoteViews;

public class BTWidget_1x1 extends BTWidgetBase {
    
    public static RemoteViews buildViews(Context context, WidgetSettings settings, BluetoothState state) {
        RemoteViews views = null;
        WidgetLayout theme = themeFor(settings);
        
        if (theme != null) {
            views = buildViewsForTheme(context, settings, state, theme);
        }
        else {
            // Legacy path, reached for styles 0 and 3 and for any value outside 1, 2, 4 and 5,
            // including -1 from an empty spinner.
            views = new RemoteViews(context.getPackageName(), layoutFor(settings));
            
            setAlpha(views, R.id.old_widget_root, settings.alpha);
            setToggleImage(views, R.id.old_toggle, ButtonStyle.Legacy, state);
            setBroadcastClickIntent(context, views, R.id.old_toggle, "org.belbevio.BluetoothWidget.ON_OFF_ACTION_1x1");
            
            // In two-in-one mode the logo doubles as a settings button.
            if (settings.twoInOne) {
                setSettingsClickIntent(context, views, R.id.old_bt_logo_image);
            }
            
            // Style 3 keeps the legacy layout but swaps in a different logo drawable.
            if (settings.style == 3) {
                views.setImageViewResource(R.id.old_bt_logo_image, R.drawable.blue_bt_widget_bt_logo_selector);
            }
        }
        
        return views;
    }
    
    /**
     * Returns null for unlisted styles, which selects the legacy path. The label flag plays no
     * part in the themed layouts.
     */
    private static WidgetLayout themeFor(final WidgetSettings settings) {
        WidgetLayout theme = null;
        
        switch (settings.style) {
            case 1:
                theme = settings.twoInOne ? WidgetLayout.Holo_Dark_1x1_2in1 : WidgetLayout.Holo_Dark_1x1;
                break;
            case 2:
                theme = settings.twoInOne ? WidgetLayout.Holo_Light_1x1_2in1 : WidgetLayout.Holo_Light_1x1;
                break;
            case 4:
                theme = settings.twoInOne ? WidgetLayout.Material_Dark_1x1_2in1 : WidgetLayout.Material_Dark_1x1;
                break;
            case 5:
                theme = settings.twoInOne ? WidgetLayout.Material_Light_1x1_2in1 : WidgetLayout.Material_Light_1x1;
                break;
        }
        
        return theme;
    }

    private static int layoutFor(final WidgetSettings settings) {
        return settings.twoInOne
                    ? (settings.showLabel ? R.layout.appwidget_1x1_2in1_label
                                          : R.layout.appwidget_1x1_2in1_nolabel)
                    : settings.showLabel ? R.layout.appwidget_1x1_label
                                         : R.layout.appwidget_1x1_nolabel;
    }

    /**
     * Instance hook for updateWidgets. The widget id is not needed because the settings are
     * already loaded.
     */
    @Override
    protected RemoteViews buildViews(Context context, int widgetId, WidgetSettings settings, BluetoothState state) {
        return buildViews(context, settings, state);
    }
}
