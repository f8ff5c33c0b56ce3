/*
 * Editor for what the clock face shows: a row of slots, each holding an index into slotLabels,
 * plus checkboxes for digital clock, second hand, dark style and gray text, and a logo text field.
 * Slot buttons are found by the resource names slot_0, slot_1, and so on. A tap on one opens a
 * popup through SlotClickListener, and SlotMenuItemListener writes the choice and calls
 * refreshSlotButtons. All edits stay in memory until OK writes them to the default preferences and
 * calls Updater.updateAll.
 */
package style_7.analogclockwidgetplus_7pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import clock.base.ClockActivity;
import clock.base.Updater;

import com.velnelin.analogclockwidgetplus_7.R;

import java.util.ArrayList;

public class SetShow extends ClockActivity {

    /**
     * A slot value is an index into this list, and 0 (the dash) means an empty slot. The order is
     * what the stored ints mean, so reordering changes what saved slots show.
     */
    public ArrayList<String> slotLabels = new ArrayList<String>();

    /**
     * Also closes the beforeChange started by SlotMenuItemListener, because it ends with
     * afterChange.
     */
    public void refreshSlotButtons() {
        for (int i = 0; i < viewClock.settings.slots.length; i++) {
            // The layout must define a button named slot_i for every slot index.
            Button bt = (Button) findViewById(getResources().getIdentifier("slot_" + i, "id", getPackageName()));
            // Each slot value must lie within 0..4, the size of slotLabels, or get throws.
            bt.setText(slotLabels.get(viewClock.settings.slots[i]));
        }
        afterChange();
    }

    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.set_show);
        super.onCreate(savedInstanceState);

        // The labels must be filled before refreshSlotButtons runs below, because it indexes them.
        slotLabels.add("\u2500");
        slotLabels.add(getString(R.string.pref_day_of_week));
        slotLabels.add(getString(R.string.pref_battery));
        slotLabels.add(getString(R.string.pref_show_month));
        slotLabels.add(getString(R.string.pref_show_date));

        for (int i = 0; i < viewClock.settings.slots.length; i++) {
            int id = getResources().getIdentifier("slot_" + i, "id", getPackageName());
            Button bt = (Button) findViewById(id);
            // Each listener gets the button id, to anchor its popup, and the slot index, to write
            // the choice.
            bt.setOnClickListener(new SlotClickListener(this, id, i));
        }
        refreshSlotButtons();

        CheckBox cBox = (CheckBox) findViewById(R.id.show_digital_clock);
        // The saved state is set before the listener is attached, so it does not fire as a user
        // change. The same order is used for each checkbox and the text field.
        cBox.setChecked(viewClock.settings.showDigitalClock);
        cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                viewClock.settings.showDigitalClock = isChecked;
                afterChange();
            }
        });

        cBox = (CheckBox) findViewById(R.id.show_second_hand);
        cBox.setChecked(viewClock.settings.showSecondHand);
        cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                viewClock.settings.showSecondHand = isChecked;
                afterChange();
            }
        });

        cBox = (CheckBox) findViewById(R.id.dark_style);
        cBox.setChecked(viewClock.settings.darkStyle);
        cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                viewClock.settings.darkStyle = isChecked;
                afterChange();
            }
        });

        cBox = (CheckBox) findViewById(R.id.gray_text);
        cBox.setChecked(viewClock.settings.grayText);
        cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                viewClock.settings.grayText = isChecked;
                afterChange();
            }
        });

        EditText editText = (EditText) findViewById(R.id.logo_text);
        editText.setText(viewClock.settings.logoText);
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                beforeChange();
                viewClock.settings.logoText = s.toString();
                afterChange();
            }
        });

        // The logo field is hidden, but its text is still saved on OK.
        findViewById(R.id.logo_text).setVisibility(View.GONE);

    }

    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext()).edit();
            // Keys slot_0, slot_1 and so on mirror the button names and hold the label indices.
            for (int i = 0; i < viewClock.settings.slots.length; i++)
                editor.putInt("slot_" + i, viewClock.settings.slots[i]);
            editor.putBoolean("show_digital_clock", viewClock.settings.showDigitalClock);
            editor.putBoolean("show_second_hand", viewClock.settings.showSecondHand);
            editor.putBoolean("gray_text", viewClock.settings.grayText);
            editor.putBoolean("dark_style", viewClock.settings.darkStyle);
            editor.putString("logo_text", viewClock.settings.logoText);
            editor.apply();
            Updater.updateAll();
            //noinspection all
            finish();
        }
    }

}
