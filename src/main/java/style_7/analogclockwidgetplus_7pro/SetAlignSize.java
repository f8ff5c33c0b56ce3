/*
 * Full-screen editor for the clock's size and offset, starting from the saved values kept by
 * ClockActivity and putting the clock view in align mode. The seek bar sets the size and the
 * centre buttons reset one axis, each edit wrapped in beforeChange/afterChange. Only OK writes
 * size, dx and dy to the default preferences; leaving any other way discards the edits.
 */
package style_7.analogclockwidgetplus_7pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import clock.base.ClockActivity;

import com.velnelin.analogclockwidgetplus_7.R;

public class SetAlignSize extends ClockActivity implements SeekBar.OnSeekBarChangeListener {

    public SeekBar seekBar;

    // offset added to the seek bar progress so that its maximum maps to a size of 100
    public int size_x;

    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.set_align_size);
        super.onCreate(savedInstanceState);

        viewClock.settings.dx = savedDx;
        viewClock.settings.dy = savedDy;
        viewClock.settings.size = savedSize;
        viewClock.alignMode = true;

        seekBar = (SeekBar) findViewById(R.id.seekBarSize);

        // Maps the seek bar's 0..max range onto sizes ending at 100; for example, with max 70,
        // size_x is 30, so progress 0..70 gives sizes 30..100 and a saved size of 97 becomes
        // progress 67.
        size_x = 100 - seekBar.getMax();
        // The listener is attached before setProgress, so the initial setProgress can fire
        // onProgressChanged, which writes the same size back. A saved size below size_x gives a
        // negative value, which SeekBar clamps to 0.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(viewClock.settings.size - size_x);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext())
                        .edit();
                // Inverse of the mapping above: progress 67 with size_x 30 stores size 97.
                editor.putInt("size", seekBar.getProgress() + size_x);
                editor.putInt("dx", viewClock.settings.dx);
                editor.putInt("dy", viewClock.settings.dy);
                editor.apply();
                //noinspection all
                finish();
                return;
            case R.id.center_vertical:
                beforeChange();
                viewClock.settings.dy = 0;
                break;
            case R.id.center_horizontal:
                beforeChange();
                viewClock.settings.dx = 0;
                break;
            // Other views return early so afterChange is not called without a matching
            // beforeChange.
            default:
                return;
        }
        afterChange();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        beforeChange();
        // Reads the bar itself rather than the progress argument; both hold the same value here.
        viewClock.settings.size = seekBar.getProgress() + size_x;
        afterChange();
    }

}
