/*
 * Static screen that shows the widget help layout, opened from SetWidget's help button and menu
 * item.
 */
package style_7.analogclockwidgetplus_7pro;

import android.app.Activity;
import android.os.Bundle;

import com.velnelin.analogclockwidgetplus_7.R;

public class WidgetHelp extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_help);
    }
}
