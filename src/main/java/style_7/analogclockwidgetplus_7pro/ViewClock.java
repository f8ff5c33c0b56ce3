/*
 * Custom view that previews the clock from stored settings and, when interactive is set, lets a
 * drag move the dial. Drawing is handed to ClockRenderer together with the model. Size changes are
 * passed to the model. Touches turn the finger position into shiftX and shiftY percentages before
 * the view is redrawn.
 */
package style_7.analogclockwidgetplus_7pro;

import android.content.Context;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import common.clock.ClockRenderer;
import common.clock.ClockSettings;

public class ViewClock extends View {
    public ClockSettings clockModel = new ClockSettings();
    public boolean interactive = false;

    public ViewClock(final Context context, AttributeSet attrs) {
        super(context, attrs);
        clockModel.load(PreferenceManager.getDefaultSharedPreferences(context));
        // A software layer means this view is drawn without hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onDraw (Canvas c) {
        super.onDraw(c);

        ClockRenderer.draw(
                c,
                clockModel,
                getContext()
        );
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clockModel.setSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive)
        {
            // When interactive is not set, touches get the default view handling and the shift
            // stays unchanged.
            return super.onTouchEvent(event);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        int am;

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // am is the free margin on one side of the dial. For width 1000 and a scaled dial of
            // 600, am is 200, so a touch at x=700 gives (700-500)*100/200 = 100. A dial that fills
            // the axis leaves no margin and no shift.
            am = (getWidth() - clockModel.scaledSize(clockModel.dialSize)) / 2;
            x = am > 0 ? (x - getWidth()/2) * 100 / am : 0;

            clockModel.shiftX = x;
            // Both shifts are clamped to -100..100, so a touch past the margin, such as x=1000 in
            // the example above giving 250, is stored as 100.
            clockModel.shiftX = Math.max(-100, clockModel.shiftX);
            clockModel.shiftX = Math.min(100, clockModel.shiftX);

            am = (getHeight() - clockModel.scaledSize(clockModel.dialSize)) / 2;
            y = am > 0 ? (y - getHeight()/2) * 100 / am : 0;
            clockModel.shiftY = y;
            clockModel.shiftY = Math.max(-100, clockModel.shiftY);
            clockModel.shiftY = Math.min(100, clockModel.shiftY);

            invalidate();
        }

        // Returning true claims the gesture, so move events keep arriving after the down event.
        return true;
    }
}
