/*
 * Shows the how-to-use screen. The raw howtouse resource is read as UTF-8 text into one view, and
 * a second view gets a clickable HTML link built from two string resources.
 */
package org.belbevio.BluetoothWidget;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class MainActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.howtouse_activity);

        TextView tv;
        InputStream in;
        InputStreamReader rdr;
        BufferedReader brdr;
        String line;
        StringBuilder sb;
        
        tv = (TextView) findViewById(R.id.howtouse_text);
        in = getResources().openRawResource(R.raw.howtouse);
        
        try {
            rdr = new InputStreamReader(in, "UTF-8");
            
            try {
                brdr = new BufferedReader(rdr);
                sb = new StringBuilder();
                
                // Reads line by line and re-appends '\n', so every line ending becomes '\n' and
                // the text always ends with one.
                for (;;) {
                    line = brdr.readLine();
                    if (line == null) {
                        break;
                    }
                    else {
                        sb.append(line);
                        sb.append('\n');
                    }
                }
                
                // A read error skips this, so the text view is not set by this code.
                tv.setText(sb);
            }
            catch (IOException x) {
            }
            finally {
                try {
                    // Closing the reader also closes the raw resource stream beneath it.
                    rdr.close();
                }
                catch (IOException x) {
                }
            }
        }
        catch (UnsupportedEncodingException x) {
        }
        
        tv = (TextView) findViewById(R.id.widget_help_link);
        // LinkMovementMethod is what makes the anchor respond to taps; without it the link would
        // only be styled.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // %1$s receives the URL string and %2$s the visible link name.
        tv.setText(Html.fromHtml(String.format(
					               "<a href=\"%1$s\">%2$s</a>",
					               getString(R.string.widget_help_link_url),
					               getString(R.string.widget_help_link_name)
        				)));
    }

}
