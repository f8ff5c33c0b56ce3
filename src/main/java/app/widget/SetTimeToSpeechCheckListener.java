/*
 * One listener class serves two switches of the SetTimeToSpeech screen, chosen by mode: 0 sets
 * whether a double tap speaks the time, and any other value sets the high-volume option. The
 * change is only written to the clock's settings; nothing is redrawn.
 */
package app.widget;

import android.widget.CompoundButton;

import com.velnelin.analogclockwidgetplus_7.SetTimeToSpeech;

public final class SetTimeToSpeechCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SetTimeToSpeech target;

    public SetTimeToSpeechCheckListener(SetTimeToSpeech target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                target.clock.settings.ttsDoubleTap = isChecked;
                break;
            default:
                target.clock.settings.ttsHighVolume = isChecked;
                break;
        }
    }
}
