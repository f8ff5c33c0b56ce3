/*
 * Edits the widget's options on a preview clock: whether the second hand shows and what a tap on
 * the widget does, then stores both. onCreate copies the widget's second hand setting into the
 * preview model, checks the radio button at the stored action index, and disables the third choice
 * when no alarm list screen is available. Changes go into viewClock.clockModel. OK saves them to
 * preferences and refreshes the widgets, while the info, help and menu items open other screens.
 */
package style_7.analogclockwidgetplus_7pro;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import common.clock.SettingsActivityBase;
import common.clock.ClockWidgetManager;

import com.velnelin.analogclockwidgetplus_7.R;

public class SetWidget extends SettingsActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        setContentView(R.layout.set_widget);
        super.onCreate(savedInstanceState);

        // The preview takes the widget's own second hand flag and display mode 0; the checkbox
        // then edits showSecondHand, which OK saves under the widget key.
        viewClock.clockModel.showSecondHand = viewClock.clockModel.showSecondHandWidget;
        viewClock.clockModel.displayMode = 0;

        CheckBox invertCheckBox = (CheckBox) findViewById(R.id.show_seconds);
        int clockState = viewClock.clockModel.showSecondHand ? 1 : 0;
        invertCheckBox.setChecked(clockState == 1);
        invertCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                beforeChange();
                int state = isChecked ? 1 : 0;
                viewClock.clockModel.showSecondHand = state == 1;
                afterChange();
            }
        });

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg);
        // widgetAction is used directly as a child index, so it must lie between 0 and the group's
        // child count minus one.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(viewClock.clockModel.widgetAction);
        radioButton.setChecked(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The saved action is the checked button's position in the group, not its view id,
                // so button order defines the values 1 and 2 that Widget's tap handling checks.
                View radioButton = group.findViewById(checkedId);
                int index = group.indexOfChild(radioButton);
                viewClock.clockModel.widgetAction = index;
            }
        });

        Intent showAlarmsIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);

        // Intent is not available
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                || showAlarmsIntent.resolveActivity(getPackageManager()) == null) {
            radioGroup.getChildAt(2).setEnabled(false);
        }
    }

    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.info:
                // Opens the system details page for this app's own package.
                Intent intent = new Intent(android.provider.Settings
                        .ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                break;
            case R.id.ok:
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putBoolean("show_second_hand_widget", viewClock.clockModel.showSecondHand)
                    .putInt("widget_action", viewClock.clockModel.widgetAction)
                    .apply();
                ClockWidgetManager.refresh();
                finish();
                break;
            case R.id.widget_help:
                Intent i = new Intent(this, WidgetHelp.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones not handled here.
        switch (item.getItemId()) {
            case R.id.widget_help:
                Intent i = new Intent(this, WidgetHelp.class);
                startActivity(i);
                break;
        }

        return true;
    }
}
