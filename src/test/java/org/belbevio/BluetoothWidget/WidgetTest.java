/*
 * Tests the widget providers and their configure screens under Robolectric. A shadow
 * AppWidgetManager stands in for the home screen and a shadow adapter stands in for the Bluetooth
 * radio. A widget is placed by saving WidgetSettings for a new id and calling its provider's
 * onUpdate. Each test then sends taps, state broadcasts or a deletion and reads back which
 * drawable resource each view was inflated from. Every tap and broadcast is followed by idling the
 * main looper, so that queued receivers and updates have run before the asserts.
 */
package org.belbevio.BluetoothWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Action that every settings control must start, compared as a plain string.
     */
    private static final String SETTINGS = "android.settings.BLUETOOTH_SETTINGS";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    @After
    public void clearSimulation() {
        // The field is static and outlives the test, so without this reset a later test's tap
        // would act as if Bluetooth were on.
        BluetoothHelper.forceEnabled = false;
    }

    // The configure screens, started by the home screen for a new widget id

    @Test
    public void configure1x1SavesSettingsDrawsWidgetAndReturnsId() {
        // The layout given here is only the initial one, because pressing Create redraws the
        // widget from the chosen settings.
        int id = shadowOf(manager).createWidget(BTWidget_1x1.class, R.layout.appwidget_1x1_label);
        Activity screen = configure(BTWidgetConfigure_1x1.class, id);
        CheckBox twoInOne = screen.findViewById(R.id.check_2in1);
        assertEquals(View.VISIBLE, twoInOne.getVisibility());

        ((ValueSpinner) screen.findViewById(R.id.widget_style_spinner)).setSelection(2);
        // Spinner position 2 is saved as style 1 below, so positions are not style values. The
        // seek bar's progress 8 is saved as alpha 128.
        twoInOne.setChecked(true);
        ((SeekBar) screen.findViewById(R.id.widget_alpha_seek)).setProgress(8);
        screen.findViewById(R.id.button_create).performClick();

        // The screen must finish with RESULT_OK and hand back the same widget id, which is what a
        // host checks before keeping the widget.
        assertCreated(screen, id);
        WidgetSettings saved = new WidgetSettings();
        assertTrue(saved.load(app, id));
        assertEquals(1, saved.style);
        assertTrue(saved.twoInOne);
        assertEquals(128, saved.alpha);
        // Style 1 with two-in-one draws the holo toggle, and it is off because the shadow adapter
        // starts disabled.
        assertEquals(R.drawable.holo_off_normal, shown(id, R.id.holo_toggle));
    }

    @Test
    public void configure2x1HasNoTwoInOneAndCreatesClassicWidget() {
        int id = shadowOf(manager).createWidget(BTWidget_2x1.class, R.layout.appwidget_2x1_label);
        Activity screen = configure(BTWidgetConfigure_2x1.class, id);
        // The 2x1 screen hides the two-in-one box entirely, while the 1x1 screen shows it.
        assertEquals(View.GONE, screen.findViewById(R.id.check_2in1).getVisibility());

        screen.findViewById(R.id.button_create).performClick();

        assertCreated(screen, id);
        WidgetSettings saved = new WidgetSettings();
        assertTrue(saved.load(app, id));
        // With nothing changed, Create saves the defaults: style 0, label shown and full opacity.
        assertEquals(0, saved.style);
        assertTrue(saved.showLabel);
        assertEquals(0xff, saved.alpha);
        assertEquals(R.drawable.bt_widget_off_normal, shown(id, R.id.old_toggle));
    }

    @Test
    public void showLabelIsEnabledOnlyForTheClassicStyles() {
        // Id 1 is never bound, and the configure screen still opens, which is enough to test its
        // controls.
        Activity screen = configure(BTWidgetConfigure_1x1.class, 1);
        ValueSpinner spinner = screen.findViewById(R.id.widget_style_spinner);
        CheckBox showLabel = screen.findViewById(R.id.check_show_label);
        for (int position = 0; position < 6; position++) {
            spinner.setSelection(position);
            // The idle lets the spinner's selection callback run, because that callback enables or
            // disables the label box. Only positions 0 and 1 enable it.
            idle();
            assertEquals("position " + position, position < 2, showLabel.isEnabled());
        }
    }

    @Test
    public void opacityLabelFollowsTheSeekBar() {
        Activity screen = configure(BTWidgetConfigure_2x1.class, 1);
        TextView label = screen.findViewById(R.id.widget_alpha_label);
        SeekBar seek = screen.findViewById(R.id.widget_alpha_seek);
        // The expected values put each seek bar step at a sixteenth. For example, 4 steps read as
        // 25%, and 8 steps saved alpha 128 in the first test.
        assertEquals("Opacity: 100%", label.getText().toString());
        seek.setProgress(4);
        assertEquals("Opacity: 25%", label.getText().toString());
        seek.setProgress(0);
        assertEquals("Opacity: 0%", label.getText().toString());
    }

    // A widget drawn by onUpdate from its saved settings and Bluetooth's state

    @Test
    public void updateDrawsSavedStyleAndBluetoothState() {
        // Bluetooth is turned on before placing, so onUpdate draws the on images without any
        // broadcast.
        BluetoothAdapter.getDefaultAdapter().enable();
        int classic = place(BTWidget_1x1.class, 3, true, false);
        int material = place(BTWidget_2x1.class, 4, false, false);

        assertEquals(R.drawable.bt_widget_on_normal, shown(classic, R.id.old_toggle));
        // Style 3 is drawn with the classic toggle and the blue logo image, while style 4 uses the
        // material dark toggle.
        assertEquals(R.drawable.blue_bt_widget_bt_logo_selector, shown(classic, R.id.old_bt_logo_image));
        assertEquals(R.drawable.btn_mat_dark_on_normal, shown(material, R.id.holo_toggle));
    }

    @Test
    public void layoutFollowsStyleLabelAndTwoInOne() {
        // For 1x1, styles 0 and 3 both use the classic layouts, and the style 3 rows, which set
        // two-in-one, expect the 2in1 variants.
        int[][] oneByOne = {
            // style, label, two in one, layout
            {0, 1, 0, R.layout.appwidget_1x1_label}, {0, 0, 0, R.layout.appwidget_1x1_nolabel},
            {3, 1, 1, R.layout.appwidget_1x1_2in1_label}, {3, 0, 1, R.layout.appwidget_1x1_2in1_nolabel},
            {1, 1, 0, R.layout.holo_dark_appwidget_1x1}, {2, 0, 1, R.layout.holo_light_appwidget_1x1},
            {4, 1, 1, R.layout.mat_dark_appwidget_1x1}, {5, 1, 0, R.layout.mat_light_appwidget_1x1},
        };
        // Two-in-one is never set for 2x1, so style 3 there expects the plain nolabel layout.
        int[][] twoByOne = {
            {0, 1, 0, R.layout.appwidget_2x1_label}, {3, 0, 0, R.layout.appwidget_2x1_nolabel},
            {1, 1, 0, R.layout.holo_dark_appwidget_2x1}, {2, 1, 0, R.layout.holo_light_appwidget_2x1},
            {4, 1, 0, R.layout.mat_dark_appwidget_2x1}, {5, 0, 0, R.layout.mat_light_appwidget_2x1},
        };
        for (int[] row : oneByOne) {
            // buildViews is called directly with a fixed Disabled state, since only the chosen
            // layout id is checked.
            assertEquals("1x1 " + row[0], row[3], BTWidget_1x1.buildViews(app, settings(row), BluetoothState.Disabled).getLayoutId());
        }
        for (int[] row : twoByOne) {
            assertEquals("2x1 " + row[0], row[3], BTWidget_2x1.buildViews(app, settings(row), BluetoothState.Disabled).getLayoutId());
        }
    }

    // A tap switches Bluetooth once and the widget shows the change

    @Test
    public void tapSwitchesBluetoothOnceAndShowsTransition() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int small = place(BTWidget_1x1.class, 0, true, false);
        int wide = place(BTWidget_2x1.class, 0, true, false);

        // Both widgets were drawn off. The first tap turns Bluetooth on, shows the enabling toast
        // and the off_pressed image while switching.
        tap(small, R.id.old_toggle);
        assertTrue(adapter.isEnabled());
        assertEquals(app.getString(R.string.bt_enabling), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bt_widget_off_pressed, shown(small, R.id.old_toggle));

        // Bluetooth is on after the first tap, so this tap turns it off and shows on_pressed, the
        // image for switching away from on.
        tap(wide, R.id.old_toggle);
        assertFalse(adapter.isEnabled());
        assertEquals(app.getString(R.string.bt_disabling), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bt_widget_on_pressed, shown(wide, R.id.old_toggle));
    }

    @Test
    public void failedSwitchShowsErrorAndLeavesWidget() {
        // With Bluetooth unsupported, the attempt to enable fails and the error toast appears
        // instead.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        int id = place(BTWidget_1x1.class, 0, true, false);

        tap(id, R.id.old_toggle);
        assertEquals(app.getString(R.string.bt_enabling_error), ShadowToast.getTextOfLatestToast());
        // The failed switch leaves the widget on its normal off image.
        assertEquals(R.drawable.bt_widget_off_normal, shown(id, R.id.old_toggle));

        // forceEnabled makes this tap try to disable Bluetooth, which also fails, and the widget
        // again keeps its off image.
        BluetoothHelper.forceEnabled = true;
        tap(id, R.id.old_toggle);
        assertEquals(app.getString(R.string.bt_disabling_error), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bt_widget_off_normal, shown(id, R.id.old_toggle));
    }

    // Every placed widget follows Bluetooth's state broadcasts

    @Test
    public void stateBroadcastsUpdateEveryWidget() {
        int small = place(BTWidget_1x1.class, 0, true, false);
        int wide = place(BTWidget_2x1.class, 0, false, false);

        // One adapter broadcast must redraw the widgets of both providers.
        send(adapterState(BluetoothAdapter.STATE_ON));
        assertEquals(R.drawable.bt_widget_on_normal, shown(small, R.id.old_toggle));
        assertEquals(R.drawable.bt_widget_on_normal, shown(wide, R.id.old_toggle));

        // The older action's value 0 is the off state, matching the STATE_OFF row in the next
        // test's table.
        send(olderState(0));
        assertEquals(R.drawable.bt_widget_off_normal, shown(small, R.id.old_toggle));
        assertEquals(R.drawable.bt_widget_off_normal, shown(wide, R.id.old_toggle));
    }

    @Test
    public void bothStateMappingsGiveFourDistinctImages() {
        int id = place(BTWidget_1x1.class, 1, false, false);
        int[][] cases = {
            // adapter state, older state, image; each row shows another image than the one before
            {BluetoothAdapter.STATE_ON, 2, R.drawable.holo_on_normal},
            {BluetoothAdapter.STATE_TURNING_OFF, 3, R.drawable.holo_on_pressed},
            {BluetoothAdapter.STATE_OFF, 0, R.drawable.holo_off_normal},
            {BluetoothAdapter.STATE_TURNING_ON, 1, R.drawable.holo_off_pressed},
        };
        for (int[] row : cases) {
            send(adapterState(row[0]));
            assertEquals("adapter " + row[0], row[2], shown(id, R.id.holo_toggle));
            // An unknown state must keep the image from the row just sent, not reset it to off.
            send(adapterState(-1));
            assertEquals("unknown state", row[2], shown(id, R.id.holo_toggle));
        }
        // The older broadcasts start after the last adapter row, the turning-on image, so the
        // first older row must visibly change the image.
        for (int[] row : cases) {
            send(olderState(row[1]));
            assertEquals("older " + row[1], row[2], shown(id, R.id.holo_toggle));
        }
    }

    // The settings controls open Bluetooth settings

    @Test
    public void settingsControlsOpenBluetoothSettings() {
        // These are three kinds of settings control: the 2x1 settings button, the classic 1x1
        // two-in-one logo and the small settings button of a style 5 two-in-one widget.
        int wide = place(BTWidget_2x1.class, 0, true, false);
        int classic = place(BTWidget_1x1.class, 0, true, true);
        int themed = place(BTWidget_1x1.class, 5, true, true);

        tap(wide, R.id.old_settings);
        // getNextStartedActivity removes the intent it returns, so each assert sees only the
        // activity started by its own tap.
        assertEquals(SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        tap(classic, R.id.old_bt_logo_image);
        assertEquals(SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        tap(themed, R.id.holo_settings_small);
        assertEquals(SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsFailureShowsToast() {
        // With checkActivities on, starting an activity that nothing resolves throws, and no
        // activity handles the settings action here. That failure makes the receiver show its
        // error toast.
        shadowOf(app).checkActivities(true);
        send(new Intent("org.belbevio.BluetoothWidget.SETTINGS_ACTION"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error starting Bluetooth settings"));
    }

    // A removed widget's settings are cleared

    @Test
    public void deletedWidgetLosesItsSettings() {
        int kept = place(BTWidget_1x1.class, 0, true, false);
        int removed = place(BTWidget_1x1.class, 0, true, false);

        // The explicit component delivers the deletion to the 1x1 provider, and only the removed
        // id is listed.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, BTWidget_1x1.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, removed));

        // load returns false once the settings are gone, and the kept widget shows that the
        // deletion is per id.
        assertFalse(new WidgetSettings().load(app, removed));
        assertTrue(new WidgetSettings().load(app, kept));
    }

    private Activity configure(Class<? extends BTWidgetConfigureBase> screen, int id) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void assertCreated(Activity screen, int id) {
        // These checks mirror what a host needs: the screen has finished, returned RESULT_OK and
        // returned the same id in its result extras.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    /** Places a widget as a home screen does after its configure screen saved these settings. */
    private int place(Class<? extends BTWidgetBase> provider, int style, boolean showLabel, boolean twoInOne) {
        // Both providers get the same placeholder layout, because onUpdate below replaces it with
        // the layout the saved settings choose.
        int id = shadowOf(manager).createWidget(provider, R.layout.appwidget_1x1_label);
        // The settings are saved before onUpdate because onUpdate reads them by id.
        settings(new int[] {style, showLabel ? 1 : 0, twoInOne ? 1 : 0}).save(app, id);
        // onUpdate is called on the bound provider instance directly rather than through an update
        // broadcast.
        shadowOf(manager).getAppWidgetProviderFor(id).onUpdate(app, manager, new int[] {id});
        return id;
    }

    /**
     * Only columns 0 to 2 are read, so the layout table rows, which carry a fourth column, can be
     * passed as they are. Alpha is always full.
     */
    private static WidgetSettings settings(int[] row) {
        WidgetSettings settings = new WidgetSettings();
        settings.style = row[0];
        settings.showLabel = row[1] == 1;
        settings.twoInOne = row[2] == 1;
        settings.alpha = 0xff;
        return settings;
    }

    private static Intent adapterState(int state) {
        return new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state);
    }

    /**
     * Older action and extra names, built from strings; the next test uses values 0 to 3 for off,
     * turning on, on and turning off.
     */
    private static Intent olderState(int state) {
        return new Intent("android.bluetooth.intent.action.BLUETOOTH_STATE_CHANGED")
                .putExtra("android.bluetooth.intent.BLUETOOTH_STATE", state);
    }

    private void tap(int widgetId, int viewId) {
        // The click fires the view's pending intent, and the idle lets the resulting broadcast run
        // before the caller asserts.
        shadowOf(manager).getViewFor(widgetId).findViewById(viewId).performClick();
        idle();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int shown(int widgetId, int viewId) {
        ImageView image = shadowOf(manager).getViewFor(widgetId).findViewById(viewId);
        // getCreatedFromResId gives the drawable resource the image was set from, so the tests
        // compare it directly against R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
