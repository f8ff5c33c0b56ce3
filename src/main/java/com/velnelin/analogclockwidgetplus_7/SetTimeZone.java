/*
 * Lets the user pick a fixed UTC offset for the clock and saves it. onCreate builds a sorted,
 * de-duplicated list of raw offsets from every time zone ID the runtime reports. It shows their
 * labels in a spinner whose positions line up with offsetList, and preselects the stored offset or
 * the device's one. The switch starts from clock.settings.customTimeZone. onClick writes the clock
 * settings to the default shared preferences and refreshes the widgets when ok is pressed.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import app.widget.ClockBaseActivity;
import app.widget.SwitchCheckListener;
import app.widget.TimeZoneSpinnerListener;
import app.widget.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

public class SetTimeZone extends ClockBaseActivity
{
    public Spinner timeZoneSpinner;
    public ArrayList<Integer> offsetList;

    @Override
    public final int getLayoutResId()
    {
        return R.layout.set_time_zone;
    }

    /**
     * Formats a time offset as "-12.00"
     */
    public static String formatOffset(int ms)
    {
        boolean negative = false;
        if (ms < 0)
        {
            ms = -ms;
            negative = true;
        }
        // Worked example: -19800000 ms is made positive, giving 5 hours with 1800000 ms left, so
        // 30 minutes and the label -05.30; zero gives =00.00, and seconds are dropped.
        int hours = ms / (60 * 60 * 1000);
        int minutes = (ms - hours * (60 * 60 * 1000)) / (60 * 1000);
        String result = String.format("%02d.%02d", hours, minutes);
        result = (ms == 0 ? "=" : (negative ? "-" : "+")) + result;
        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        offsetList = new ArrayList<>();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        String[] ids = TimeZone.getAvailableIDs();
        // Boxed Integer, the type that offsetList holds.
        Integer[] offsets = new Integer[ids.length];

        for (int i = 0; i < ids.length; ++i)
        {
            offsets[i] = TimeZone.getTimeZone(ids[i]).getRawOffset();
        }

        // Orders the spinner from the most negative offset upward.
        Arrays.sort(offsets);

        int deviceOffset = TimeZone.getDefault().getRawOffset();

        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < ids.length; ++i)
        {
            String o = formatOffset(offsets[i]);
            // Marks the device's own offset; every equal offset gets the same marked label, so
            // de-duplication below still works.
            if (deviceOffset == offsets[i])
                o += " <-";
            // Zones sharing an offset collapse to one entry, and offsetList grows only alongside
            // strings, so spinner position i maps to offsetList.get(i).
            if (!strings.contains(o))
            {
                strings.add(o);
                offsetList.add(offsets[i]);
            }
        }
        for (int i = 0; i < strings.size(); ++i)
            adapter.add(strings.get(i));

        timeZoneSpinner = findViewById(R.id.time_zone);
        timeZoneSpinner.setAdapter(adapter);
        timeZoneSpinner.setOnItemSelectedListener(new TimeZoneSpinnerListener(this));
        Switch on = findViewById(R.id.on);
        on.setChecked(clock.settings.customTimeZone);
        on.setOnCheckedChangeListener(new SwitchCheckListener(this, 2));

        int offset = clock.settings.timeZoneOffset;
        // A stored -1 means no offset was chosen, so the device offset is preselected instead.
        if (offset == -1) offset = deviceOffset;
        for (int i = 0; i < offsetList.size(); ++i)
        {
            // offset is an int, so the entry is unboxed and values are compared. If nothing
            // matches, the spinner keeps its default selection.
            if (offsetList.get(i) == offset)
            {
                timeZoneSpinner.setSelection(i);
            }
        }

        // The spinner can be used only while the custom time zone switch is on.
        timeZoneSpinner.setEnabled(clock.settings.customTimeZone);
    }

    public void onClick(View view)
    {
        int id = view.getId();
        // Settings are saved only for the ok button; other clicks do nothing here.
        if (id == R.id.ok)
        {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor ed = settings.edit();
            ed.putBoolean("custom_time_zone", clock.settings.customTimeZone);
            ed.putInt("offset_mil", clock.settings.timeZoneOffset);
            ed.putString("time_zone_name", clock.settings.timeZoneName);
            // apply() updates the preferences in memory at once and writes them to disk in the
            // background.
            ed.apply();
            WidgetUtils.updateWidgets(this, AppWidgetManager.INVALID_APPWIDGET_ID);
            WidgetUtils.scheduleUpdate(this);
            finish();
        }
    }
}
