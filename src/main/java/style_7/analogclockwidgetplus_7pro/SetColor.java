/*
 * Editor for the secondary and background colours. Two buttons show the current colours as tints
 * on their drawables, and tapping one opens a ColorPicker dialog preset to that colour. The
 * dialog's OK copies the picked colour into the in-memory settings inside beforeChange/afterChange
 * and re-tints the buttons. The screen's OK saves both colours and triggers Updater.updateAll;
 * dismissing a dialog or leaving the screen saves nothing.
 */
package style_7.analogclockwidgetplus_7pro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import clock.base.ClockActivity;
import clock.base.ColorPicker;
import clock.base.Updater;

import com.velnelin.analogclockwidgetplus_7.R;

public class SetColor extends ClockActivity {

    public void applyColorFilter(int id, int color) {
        Button bt = (Button) findViewById(id);
        // getCompoundDrawables always returns four slots (left, top, right, bottom), and unset
        // slots are null, hence the check.
        for (Drawable drawable : bt.getCompoundDrawables())
            if (drawable != null)
                drawable.setColorFilter(new PorterDuffColorFilter(0xFF000000 | color, PorterDuff.Mode.SRC_IN));
    }

    public void refreshColorButtons() {
        applyColorFilter(R.id.color_secondary, viewClock.settings.colorSecondary);
        applyColorFilter(R.id.color_back, viewClock.settings.colorBack);
    }

    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.set_color);
        super.onCreate(savedInstanceState);

        // Tints the buttons once from the settings ClockActivity loaded, before any edit.
        refreshColorButtons();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext())
                        .edit();
                editor.putInt("color_back", viewClock.settings.colorBack);
                editor.putInt("color_secondary", viewClock.settings.colorSecondary);
                editor.apply();
                // Runs after apply, which updates the in-memory preferences at once, so anything
                // reading them now sees the new colours.
                Updater.updateAll();
                //noinspection all
                finish();
                return;
            case R.id.color_secondary:
                // The picker starts at the current colour, and its result is read only when the
                // positive button below is pressed.
                final ColorPicker colorPickerSecondary = new ColorPicker(this, viewClock.settings.colorSecondary, getString(R.string.pref_color_secondary));
                AlertDialog.Builder builder = colorPickerSecondary.builder;
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                beforeChange();
                                viewClock.settings.colorSecondary = colorPickerSecondary.getColor();
                                refreshColorButtons();
                                afterChange();
                            }

                        });
                colorPickerSecondary.builder.show();
                break;
            case R.id.color_back:
                final ColorPicker colorPickerBack = new ColorPicker(this, viewClock.settings.colorBack, getString(R.string.color_back));
                AlertDialog.Builder builderBack = colorPickerBack.builder;
                builderBack.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                beforeChange();
                                viewClock.settings.colorBack = colorPickerBack.getColor();
                                refreshColorButtons();
                                afterChange();
                            }
                        });
                colorPickerBack.builder.show();
                break;
        }
    }
}
