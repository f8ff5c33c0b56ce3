/*
 * Stores the time zone switch in customTimeZone on the preview clock and fades the preview in the
 * usual updateBackground, change, animateClockFade order. Only after the fade starts is the offset
 * spinner enabled or disabled to match the switch.
 */
package app.widget;

import android.widget.CompoundButton;

import com.velnelin.analogclockwidgetplus_7.SetTimeZone;

/**
 * SetTimeZone's switch ({@code kind} 2): the custom offset is used only while it is on, and the
 * offset spinner is enabled with it.
 */
public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SetTimeZone owner;
    public final int kind;

    public SwitchCheckListener(SetTimeZone owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.updateBackground();
        owner.clock.settings.customTimeZone = isChecked;
        owner.animateClockFade();
        owner.timeZoneSpinner.setEnabled(isChecked);
    }
}
