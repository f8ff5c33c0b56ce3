/*
 * Click handler that opens the WidgetHelp screen, started from the ActivityHelp it was created
 * with.
 */
package app.widget;

import android.content.Intent;
import android.view.View;

import com.velnelin.analogclockwidgetplus_7.ActivityHelp;
import com.velnelin.analogclockwidgetplus_7.WidgetHelp;

public final class HelpClickListener implements View.OnClickListener {

    public final ActivityHelp activity;

    public HelpClickListener(ActivityHelp activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, WidgetHelp.class));
    }
}
