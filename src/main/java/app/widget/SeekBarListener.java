/*
 * Seek bar listener shared by two screens, with kind choosing which; kind 0 casts owner to
 * SetNightMode.
 */
package app.widget;

import android.app.Activity;
import android.widget.SeekBar;

import com.velnelin.analogclockwidgetplus_7.SetNightMode;

/**
 * {@code kind} 0 is SetNightMode's brightness bar; 1 is SetTopmost's size bar, stored at once as
 * the size 48 + progress, which the running service follows.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Activity owner;
    public final int kind;

    public SeekBarListener(Activity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0: {
                SetNightMode s = (SetNightMode) owner;
                // ActivityFullScreen divides aodBrightness by 100, so progress 40 gives a window
                // brightness of 0.4.
                s.clock.settings.aodBrightness = progress;
                // applyBrightness runs on every step, so the change applies during the drag.
                s.applyBrightness();
                break;
            }
            case 1:
                // fromUser is not checked, so progress set in code is stored too; progress 0 gives
                // 48 and progress 52 gives 100.
                WidgetUtils.getPrefs(owner).edit().putInt("topmost_size", progress + 48).apply();
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
