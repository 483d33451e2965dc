/*
 * Starts the launcher activity through the package's launch intent and checks its how-to text and
 * help link. The link must show the string resource widget_help_link_name and carry a URL span
 * whose target is widget_help_link_url.
 */
package org.belbevio.BluetoothWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsHowToUseTextAndHelpLink() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        TextView text = activity.findViewById(R.id.howtouse_text);
        assertTrue(text.getText().toString().startsWith("Bluetooth Widget switches Bluetooth on and off"));

        TextView link = activity.findViewById(R.id.widget_help_link);
        assertEquals(activity.getString(R.string.widget_help_link_name), link.getText().toString());
        // Only the first URLSpan is checked, and an empty array would fail with an index error
        // rather than an assertion.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        assertEquals(activity.getString(R.string.widget_help_link_url), spans[0].getURL());
    }
}
