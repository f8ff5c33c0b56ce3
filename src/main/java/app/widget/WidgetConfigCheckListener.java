/*
 * Handles the two check boxes of the widget configuration screen, chosen by tag. Tag 0 toggles the
 * second hand with the same snapshot, change and fade sequence the other screens use; any other
 * tag sets extraFlag with no animation.
 */
package app.widget;

import android.widget.CompoundButton;

import com.velnelin.analogclockwidgetplus_7.ActivityWidgetConfig;

public final class WidgetConfigCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int tag;
    public final ActivityWidgetConfig owner;

    public WidgetConfigCheckListener(ActivityWidgetConfig owner, int tag) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (tag) {
            case 0:
                owner.updateBackground();
                owner.clock.settings.showSecondHand = isChecked;
                owner.animateClockFade();
                break;
            default:
                owner.clock.settings.extraFlag = isChecked;
                break;
        }
    }
}
