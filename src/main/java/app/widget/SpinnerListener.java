/*
 * Stores a spinner choice on SetShow into the preview's slotIndices and fades the preview, in the
 * usual updateBackground, change, animateClockFade order.
 */
package app.widget;

import android.view.View;
import android.widget.AdapterView;

import com.velnelin.analogclockwidgetplus_7.SetShow;

/**
 * One of SetShow's slot spinners: the slot takes the selected position as its code.
 */
public final class SpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SetShow owner;
    public final int slot;

    public SpinnerListener(SetShow owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.updateBackground();
        // slot must be a valid index of slotIndices; choosing the third item, for example, stores
        // 2.
        owner.clock.settings.slotIndices[slot] = position;
        owner.animateClockFade();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
