/*
 * Walks the app the way a launcher and home screen would, under Robolectric, and prints what each
 * step shows. It first starts the package's launcher activity and reads its how-to text and help
 * link. Then, for each widget provider, it reads the provider's appwidget XML to find the
 * configure activity, binds a widget id, opens that screen and presses Create. Finally it reports
 * the result code and the image the new widget's toggle shows.
 */
package org.belbevio.BluetoothWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: Robolectric stands in for Android, and this class does the home screen's part.
 * It opens the launcher entry, then places a 1x1 and a 2x1 widget through their configure screens.
 * Run it with: mvn -q test -Dtest=HomeScreen
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

    /**
     * XML namespace of the android: attributes, which getAttributeValue needs in order to find
     * "configure" and "initialLayout" in the provider XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // The launch intent comes from the manifest's launcher entry, so the activity class is
        // found the same way a launcher finds it rather than being named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = start(launch.getComponent().getClassName(), launch);
        TextView link = main.findViewById(R.id.widget_help_link);
        // Takes the first URLSpan in the link text; this throws if the text carries no link span.
        URLSpan url = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0];
        System.out.println("== " + main.getClass().getSimpleName() + " shows:");
        System.out.println(((TextView) main.findViewById(R.id.howtouse_text)).getText());
        System.out.println("Link: " + link.getText() + " -> " + url.getURL());

        place(BTWidget_1x1.class);
        place(BTWidget_2x1.class);
    }

    /** Binds a widget id for the provider and lets its configure screen create the widget. */
    private void place(Class<? extends BTWidgetBase> provider) throws Exception {
        ComponentName component = new ComponentName(app, provider);
        // The provider's meta-data holds the resource id of its appwidget-provider XML, which is
        // read under the standard AppWidgetManager key.
        int info = app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA)
                .metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        XmlResourceParser parser = app.getResources().getXml(info);
        // Skips the document start and any text up to the root element, so the attribute reads
        // below apply to the appwidget-provider tag.
        while (parser.next() != XmlResourceParser.START_TAG) {
        }
        // The configure attribute is a class name, and start() loads it with Class.forName, so it
        // must be fully qualified.
        String configure = parser.getAttributeValue(ANDROID, "configure");

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The widget is created with the provider's declared initial layout, as a real host would
        // bind it before configuring.
        int id = shadowOf(manager).createWidget(provider, parser.getAttributeResourceValue(ANDROID, "initialLayout", 0));
        Activity screen = start(configure, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Create saves the settings and redraws the widget, so the view read below already
        // reflects the saved style.
        screen.findViewById(R.id.button_create).performClick();

        ImageView toggle = shadowOf(manager).getViewFor(id).findViewById(R.id.old_toggle);
        // getCreatedFromResId gives the drawable resource the image was inflated from, which is
        // printed by its resource entry name.
        int image = shadowOf(toggle.getDrawable()).getCreatedFromResId();
        System.out.println("== " + provider.getSimpleName() + " widget " + id + ": " + screen.getClass().getSimpleName()
                + " pressed Create, result code " + shadowOf(screen).getResultCode()
                + (shadowOf(screen).getResultCode() == Activity.RESULT_OK ? " (RESULT_OK)" : "")
                + "; toggle shows " + app.getResources().getResourceEntryName(image));
    }

    @SuppressWarnings("unchecked")
    private Activity start(String className, Intent intent) throws ClassNotFoundException {
        // The cast is unchecked because Class.forName returns Class<?>, and setup() runs the
        // activity through create, start and resume.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(className), intent).setup().get();
    }
}
