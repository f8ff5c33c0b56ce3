/*
 * Font chooser that builds five radio buttons, each showing sample digits in Fonts.getTypeface(i),
 * and checks the one matching the current fontIndex. Each selection updates the preview through
 * beforeChange/afterChange. OK saves font_index and calls Updater.updateAll.
 */
package style_7.analogclockwidgetplus_7pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import clock.base.ClockActivity;
import clock.base.Fonts;
import clock.base.Updater;

import com.velnelin.analogclockwidgetplus_7.R;

public class SetFont extends ClockActivity {

    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.set_font);
        super.onCreate(savedInstanceState);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg);
        // A button's position in the group is its font index, so fontIndex must be 0..4 or
        // getChildAt below returns null.
        for (int i = 0; i < 5; i++) {
            RadioButton b = new RadioButton(this);
            b.setText("01234:56789");
            b.setTypeface(Fonts.getTypeface(i));
            radioGroup.addView(b);
        }
        ((RadioButton) radioGroup.getChildAt(viewClock.settings.fontIndex)).setChecked(true);

        // Attached after the initial check, so restoring the saved choice does not count as a
        // change.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                beforeChange();
                // checkedId is the view id RadioGroup gives to children created without one, so
                // the child's position is used to recover the font index.
                View btn = group.findViewById(checkedId);
                viewClock.settings.fontIndex = group.indexOfChild(btn);
                afterChange();
            }
        });

    }

    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext())
                    .edit();
            editor.putInt("font_index", viewClock.settings.fontIndex);
            editor.apply();
            Updater.updateAll();
            //noinspection all
            finish();
        }
    }

}
