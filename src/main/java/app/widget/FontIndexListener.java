/*
 * Maps a radio button choice on SetFont to fontIndex and fades the preview like the other setting
 * listeners.
 */
package app.widget;

import android.widget.RadioGroup;

import com.velnelin.analogclockwidgetplus_7.SetFont;

/**
 * SetFont's radio group: the font index is the checked button's position in the group.
 */
public final class FontIndexListener implements RadioGroup.OnCheckedChangeListener {
    public final SetFont owner;

    public FontIndexListener(SetFont owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        owner.updateBackground();
        // The position counts every child in order, so with buttons A, B and C, checking C gives
        // 2.
        owner.clock.settings.fontIndex = group.indexOfChild(group.findViewById(checkedId));
        owner.animateClockFade();
    }
}
