/*
 * Applies a popup choice to one slot: it stores the chosen label index, clears duplicates, then
 * refreshes the buttons, which also calls afterChange to pair with the beforeChange here.
 */
package style_7.analogclockwidgetplus_7pro;

import android.view.MenuItem;
import android.widget.PopupMenu;

class SlotMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    private final SlotClickListener clickListener;

    SlotMenuItemListener(SlotClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        clickListener.show.beforeChange();
        // Example: slots [1, 2, 0] with label 2 chosen for slot 0 become [2, 0, 0]. Choosing 0
        // leaves other empty slots as they are, since they are already 0.
        clickListener.show.viewClock.settings.slots[clickListener.slotIndex] = item.getItemId();
        // clear any other slot that already shows the chosen item
        for (int i = 0; i < clickListener.show.viewClock.settings.slots.length; i++)
            if (clickListener.slotIndex != i && clickListener.show.viewClock.settings.slots[clickListener.slotIndex] == clickListener.show.viewClock.settings.slots[i])
                clickListener.show.viewClock.settings.slots[i] = 0;

        clickListener.show.refreshSlotButtons();
        return false;
    }

}
