/*
 * Click handler for one slot button. It opens a popup anchored to that button that lists every
 * slot label, using each label's index as the item id, and passes the choice to
 * SlotMenuItemListener, which reads show and slotIndex from this object.
 */
package style_7.analogclockwidgetplus_7pro;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

class SlotClickListener implements View.OnClickListener {

    final SetShow show;
    final int viewId;
    final int slotIndex;

    SlotClickListener(SetShow parent, int viewId, int index) {
        this.show = parent;
        this.viewId = viewId;
        this.slotIndex = index;
    }

    @Override
    public void onClick(View view) {
        final PopupMenu popup = new PopupMenu(show.getApplicationContext(), show.findViewById(viewId));

        for (int i = 0; i < show.slotLabels.size(); i++)
            popup.getMenu().add(Menu.NONE, i, Menu.NONE, show.slotLabels.get(i));

        popup.setOnMenuItemClickListener(new SlotMenuItemListener(this));
        popup.show();
    }

}
