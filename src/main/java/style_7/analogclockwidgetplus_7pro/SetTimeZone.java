/*
 * Lets the user pin the clock to a fixed UTC offset instead of the device time zone, and saves
 * that choice. onCreate collects the raw offset of every known zone id, sorts them, formats each
 * with formatOffset and keeps one spinner entry per distinct label, with offsets holding the
 * matching value for each entry. Selecting an entry or flipping the switch edits the preview
 * clock's model between beforeChange and afterChange. OK writes the model's three time zone fields
 * to preferences and refreshes the widgets.
 */
package style_7.analogclockwidgetplus_7pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import common.clock.SettingsActivityBase;
import common.clock.ClockWidgetManager;

import com.velnelin.analogclockwidgetplus_7.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TimeZone;

public class SetTimeZone extends SettingsActivityBase {

    public Spinner timeZoneSpinner;
    // Raw offsets in milliseconds, one per spinner item
    public ArrayList<Integer> offsets;

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        setContentView(R.layout.set_time_zone);
        super.onCreate(savedInstanceState);

        offsets = new ArrayList<>();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final String[] ids = TimeZone.getAvailableIDs();
        // Raw offsets leave out daylight saving, so many zone ids share one value and the array is
        // full of duplicates before filtering.
        Integer[] offsetsSource = new Integer[ids.length];

        for (int i=0; i < ids.length; i++) {
            offsetsSource[i] = TimeZone.getTimeZone(ids[i]).getRawOffset();
        }
        Arrays.sort(offsetsSource, new Comparator() {
            public int compare(Object object1, Object object2) {

                Integer num1 = (Integer) object1;
                Integer num2 = (Integer) object2;

                return num1-num2;
            }
        });

        // Current time zone
        int currentTimeZone = TimeZone.getDefault().getRawOffset();
        ArrayList<String> offsetsStr = new ArrayList<>();

        for (int i=0; i < ids.length; i++) {
            String str = formatOffset(offsetsSource[i]);

            // Add current time zone label
            if (currentTimeZone == offsetsSource[i]) {
                str = str + " <-";
            }

            // Duplicates are detected by label, so offsetsStr and offsets grow together and
            // spinner position i maps to offsets.get(i).
            if (!offsetsStr.contains(str)) {
                offsetsStr.add(str);
                offsets.add(offsetsSource[i]);
            }
        }

        for (int i = 0; i < offsetsStr.size(); i++) adapter.add(offsetsStr.get(i));

        timeZoneSpinner = (Spinner) findViewById(R.id.time_zone);
        timeZoneSpinner.setAdapter(adapter);
        timeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View v,
                int position, long id) {
                    beforeChange();
                    // The stored name is formatted afresh from the offset, so it never carries the
                    // " <-" marker.
                    int j = timeZoneSpinner.getSelectedItemPosition();
                    viewClock.clockModel.offsetMillis = offsets.get(j);
                    viewClock.clockModel.timeZoneName = formatOffset(offsets.get(j));
                    afterChange();
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
        });

        Switch sw = (Switch) findViewById(R.id.on);
        sw.setChecked(viewClock.clockModel.customTimeZone);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                viewClock.clockModel.customTimeZone = isChecked;
                afterChange();
                // The spinner is enabled only while the custom zone is on, matching the state set
                // at the end of onCreate.
                timeZoneSpinner.setEnabled(viewClock.clockModel.customTimeZone);
            }
        });

        // Current custom timezone or device timezone
        int ct = viewClock.clockModel.offsetMillis;
        // An offset of -1 in the model means none was chosen, so the device's raw offset is
        // selected instead.
        if (ct == -1) ct = currentTimeZone;
        // If the offset is not in the list, the spinner keeps its default first entry.
        for (int i=0; i < offsets.size(); i++) {
            if (offsets.get(i) == ct) {
                timeZoneSpinner.setSelection(i);
            }
        }

        timeZoneSpinner.setEnabled(viewClock.clockModel.customTimeZone);
    }

    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ok:
                // Only these three model fields are saved; ClockWidgetManager.refresh is called
                // after the write has been queued with apply.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putBoolean("custom_time_zone", viewClock.clockModel.customTimeZone);
                editor.putInt("offset_mil", viewClock.clockModel.offsetMillis);
                editor.putString("time_zone_name", viewClock.clockModel.timeZoneName);
                editor.apply();
                ClockWidgetManager.refresh();
                finish();
                break;
        }
    }

    /**
     * Splits milliseconds into sign, hours and minutes: -12600000 becomes 12600000, giving 3 hours
     * and 30 minutes, so "-03.30"; 0 gives "=00.00" and 19800000 gives "+05.30". Any part below a
     * minute is dropped.
     */
    public static String formatOffset(int offset)
    {
        boolean isNegative = offset < 0; // Negative offset
        if (isNegative) offset = -offset; // Make positive offset value

        int hours = offset / (60 * 60 * 1000); // Get hours (remainder not used)
        int minutes = (offset - hours * (60 * 60 * 1000)) / (60 * 1000); // Get minutes
        String formatedOffset = String.format("%02d.%02d", hours, minutes); // Result string

        if (offset == 0) // Zero offset
            formatedOffset = "=" + formatedOffset; // Equals
        else if (isNegative) // Negative offset
            formatedOffset = "-" + formatedOffset; // Minus
        else // Positive offset
            formatedOffset = "+" + formatedOffset; // Plus

        return formatedOffset; // Return result
    }
}
