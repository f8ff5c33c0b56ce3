/*
 * Colour dialog built in code: onCreateDialog splits the color argument into three 0 to 255 bars,
 * each bar change repaints the swatch with color(), and OK passes color() and request_code to the
 * hosting activity. Cancel and dismissal report nothing.
 */
package app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour with red, green and blue sliders over a swatch. Arguments: title, color and
 * request_code; OK hands the colour and the request code to the activity, a ColorPickerListener.
 */
public final class ColorPickerDialog extends DialogFragment
        implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {

    public View swatch;
    public final SeekBar[] bars = new SeekBar[3];

    public final int color() {
        // The colour from the three bars is always fully opaque: an argument of 0x80FF0000 comes
        // back as 0xFFFF0000. All three bars must exist before this is called.
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        int color = arguments.getInt("color");

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(getActivity());
        // 48 dp converted to pixels, for example 96 px at density 2.
        layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density));
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(getActivity());
            bars[i].setMax(255);
            bars[i].setProgress(channels[i]);
            // The listener is set after setProgress, so no callback fires while later bars are
            // still null; the swatch is painted once after the loop instead.
            bars[i].setOnSeekBarChangeListener(this);
            layout.addView(bars[i]);
        }
        swatch.setBackgroundColor(color());

        return new AlertDialog.Builder(getActivity())
                .setTitle(arguments.getString("title"))
                .setView(layout)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((ColorPickerListener) getActivity()).onColorPicked(getArguments().getInt("request_code"), color());
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        swatch.setBackgroundColor(color());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
