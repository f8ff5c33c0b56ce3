/*
 * Opens the app's launch activity on a long press when kind is 0 and the listener is a
 * ServiceTopmost. Other kinds ignore long presses, and the remaining callbacks do nothing and
 * return false.
 */
package app.widget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velnelin.analogclockwidgetplus_7.ServiceTopmost;

/**
 * GestureDetector.OnGestureListener; {@code kind} selects the behaviour,
 * kind 0 opens the app on a long press from the ServiceTopmost.
 */
public final class GestureHandler implements GestureDetector.OnGestureListener {
    public final int kind;
    public final SharedPreferences.OnSharedPreferenceChangeListener listener;

    public GestureHandler(SharedPreferences.OnSharedPreferenceChangeListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {

    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        switch (kind) {
            case 0: {
                ServiceTopmost s = (ServiceTopmost) listener;
                // Uses the launch intent of the app's own package; the cast above means kind 0
                // only works with a ServiceTopmost listener.
                Intent startMain = s.getPackageManager().getLaunchIntentForPackage(s.getPackageName());
                s.startActivity(startMain);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
