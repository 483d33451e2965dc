/*
 * Configuration screen shared by both widget sizes. onCreate reads the widget id from the
 * launching intent and wires the create button, style spinner and transparency seek bar to small
 * listener classes. The create button calls applySettings, which saves the choices, asks the
 * subclass for matching RemoteViews, pushes them to the widget and returns the id as the activity
 * result. Leaving without pressing create sets no result, so the activity finishes with the
 * default canceled result.
 */
package org.belbevio.BluetoothWidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

public abstract class BTWidgetConfigureBase extends Activity {
    
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Package-private so StyleSpinnerListener can enable or disable it.
     */
    CheckBox showLabelCheck;
    private CheckBox twoInOneCheck;
    private ValueSpinner styleSpinner;
    private TextView alphaLabel;
    private SeekBar alphaSeek;
    
    abstract RemoteViews buildRemoteViews(WidgetSettings settings);
    
    final void applySettings() {
        WidgetSettings settings = new WidgetSettings();
        settings.style = this.styleSpinner.getSelectedValue();
        settings.showLabel = this.showLabelCheck.isChecked();
        settings.twoInOne = this.twoInOneCheck.isChecked();
        
        if (this.alphaSeek != null) {
            // The seek level is multiplied by 16. Level 8 gives 128, and level 16 would give 256,
            // which is clamped to 255.
            settings.alpha = this.alphaSeek.getProgress() * 16;
            
            if (settings.alpha < 0) {
                settings.alpha = 0;
            }
            else if (settings.alpha > 0xff) {
                settings.alpha = 0xff;
            }
        }
        
        // Saved before the update so later broadcasts find WidgetPresent set and keep redrawing
        // this widget.
        settings.save(this, this.widgetId);
        
        RemoteViews views = buildRemoteViews(settings);
        
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(this.widgetId, views);

        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId); 
        setResult(RESULT_OK, result);
        finish();
    }
    
    /**
     * The label scale caps at 0x100 rather than 0xff so the top level reads 100%. Level 16 gives
     * 256*100/256 = 100, and level 15 gives 240*100/256 = 93.
     */
    void updateAlphaLabel(int level) {
        int alpha = level * 16;
        
        if (alpha < 0) {
            alpha = 0;
        }
        else if (alpha > 0x100) {
            alpha = 0x100;
        }

        int pct = alpha * 100 / 0x100;
        this.alphaLabel.setText(getString(R.string.widget_alpha_title, pct));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.config_activity);
        
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        
        if (extras != null) {
            this.widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        Button button = (Button) findViewById(R.id.button_create);
        button.setOnClickListener(new ConfigureButtonListener(this));

        this.showLabelCheck = (CheckBox) findViewById(R.id.check_show_label);
        this.twoInOneCheck = (CheckBox) findViewById(R.id.check_2in1);
        this.styleSpinner = (ValueSpinner) findViewById(R.id.widget_style_spinner);
        this.styleSpinner.setOnItemSelectedListener(new StyleSpinnerListener(this));
        
        this.alphaLabel = (TextView) findViewById(R.id.widget_alpha_label);
        this.alphaSeek = (SeekBar) findViewById(R.id.widget_alpha_seek);
        this.alphaSeek.setOnSeekBarChangeListener(new AlphaSeekListener(this));
        
        // Sets the label for the seek bar's initial position, because the listener was attached
        // only just now.
        updateAlphaLabel(this.alphaSeek.getProgress());
    }
}
