/*
 * Applies a time zone picked in the SetTimeZone spinner: it snapshots the clock, stores the offset
 * at the selected position of offsetList and its formatted name in the settings, then fades the
 * snapshot out.
 */
package app.widget;

import android.view.View;
import android.widget.AdapterView;

import com.velnelin.analogclockwidgetplus_7.SetTimeZone;

public final class TimeZoneSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SetTimeZone target;

    public TimeZoneSpinnerListener(SetTimeZone target) {
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The snapshot must be taken before the settings change so it still shows the old time.
        target.updateBackground();
        int selected = target.timeZoneSpinner.getSelectedItemPosition();
        target.clock.settings.timeZoneOffset = target.offsetList.get(selected);
        target.clock.settings.timeZoneName = SetTimeZone.formatOffset(target.offsetList.get(selected));
        target.animateClockFade();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
