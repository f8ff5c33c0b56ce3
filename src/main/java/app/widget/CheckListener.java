/*
 * Turns a check box change on SetShow into one ClockSettings flag on the preview clock, wrapped
 * the same way as the other setting listeners: updateBackground before the change,
 * animateClockFade after it.
 */
package app.widget;

import android.widget.CompoundButton;

import com.velnelin.analogclockwidgetplus_7.SetShow;

/**
 * SetShow's check boxes; {@code kind} 0 digital clock, 1 second hand, 2 dark style, 3 gray text.
 */
public final class CheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SetShow owner;
    public final int kind;

    public CheckListener(SetShow owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ClockSettings settings = owner.clock.settings;
        owner.updateBackground();
        // A kind outside 0 to 3 changes no flag but still runs updateBackground and the fade.
        switch (kind) {
            case 0 -> settings.showDigitalClock = isChecked;
            case 1 -> settings.showSecondHand = isChecked;
            case 2 -> settings.darkStyle = isChecked;
            case 3 -> settings.grayText = isChecked;
        }
        owner.animateClockFade();
    }
}
