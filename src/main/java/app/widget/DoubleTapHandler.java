/*
 * Speaks the time on a double tap when the target's ttsDoubleTap setting is on; for kind 0 the
 * setting comes from a ServiceTopmost, otherwise from a ClockEngine. Every callback returns false,
 * so no event is consumed.
 */
package app.widget;

import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velnelin.analogclockwidgetplus_7.ServiceTopmost;

import tts.TtsHelper;

/**
 * GestureDetector.OnDoubleTapListener; {@code kind} 0 targets the ServiceTopmost,
 * any other value a ClockEngine.
 */
public final class DoubleTapHandler implements GestureDetector.OnDoubleTapListener {
    public final int kind;
    public final SharedPreferences.OnSharedPreferenceChangeListener target;

    public DoubleTapHandler(SharedPreferences.OnSharedPreferenceChangeListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        switch (kind) {
            case 0: {
                // The target's type must match kind; any other type makes this cast throw
                // ClassCastException.
                ServiceTopmost s = (ServiceTopmost) target;
                if (s.clockView.settings.ttsDoubleTap) TtsHelper.speakTime();
                break;
            }
            default: {
                ClockEngine engine = (ClockEngine) target;
                if (engine.clockSettings.ttsDoubleTap) TtsHelper.speakTime();
                break;
            }
        }
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
