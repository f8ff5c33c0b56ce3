package com.velnelin.analogclockwidgetplus_7;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import app.widget.ClockFaceRenderer;
import app.widget.ClockSettings;

/**
 * Clock preview view. Its mode comes from the XML tag "align_mode" or "fullscreen".
 */
public class ViewClock extends View {

    public ClockSettings settings;
    public ClockFaceRenderer clockFace;
    public boolean alignMode;
    public boolean fullscreen;

    @Override
    public final void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Обновим циферблат каждую минуту, в том числе после настройки.
        Calendar cal = Calendar.getInstance();
        int minute = cal.get(Calendar.MINUTE);
        // lastMinute holds the minute of the last face draw, so the face is redrawn at most once a
        // minute; storing -1 forces a redraw.
        if (minute != this.clockFace.lastMinute) {
            this.clockFace.lastMinute = minute;
            this.clockFace.drawFace(getContext(), this.clockFace.faceBitmap, this.settings, false);
        }

        ClockFaceRenderer.drawOffsetBitmap(canvas, this.settings, this.clockFace.getFaceLayer(this.settings));

    }


    /**
     * This constructor leaves settings and clockFace null, so onDraw needs the view to be inflated
     * from XML.
     */
    public ViewClock(Context context) {
        super(context);
    }


    public ViewClock(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.settings = new ClockSettings();
        this.clockFace = new ClockFaceRenderer();

        String tag = (String) getTag();
        if (tag != null) {
            if (tag.equals("align_mode"))
                this.alignMode = true;
            else if (tag.equals("fullscreen"))
                this.fullscreen = true;
        }

        // The tag must be read before loading, because alignMode is passed to loadPreferences.
        this.settings.loadPreferences(context, this.alignMode);

    }


    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The face bitmaps are reallocated on every size change.
        this.clockFace.allocateBitmaps(w, h);
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        if (this.alignMode) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {

                // Горизонтальное смещение.
                // margin is the free space on each side of the face. The offset is the touch
                // distance from the center as a percent of margin, clamped to -100..100. Example:
                // width 500, face 300, so margin 100; a touch at x=300 gives 50, and a touch at
                // x=450 gives 200, clamped to 100.
                int margin = (getWidth() - this.settings.scaledSize(this.clockFace.faceBitmap)) / 2;

                int centerDelta = x - getWidth() / 2;
                // A zero or negative margin means the face fills the axis, and the check also
                // avoids dividing by zero.
                if (margin > 0) {
                    this.settings.offsetX = Math.max(-100, Math.min(100, centerDelta * 100 / margin));
                }
                else
                    this.settings.offsetX = 0;

                // Вертикальное смещение.
                margin = (getHeight() - this.settings.scaledSize(this.clockFace.faceBitmap)) / 2;
                centerDelta = y - getHeight() / 2;
                if (margin > 0) {
                    this.settings.offsetY = Math.max(-100, Math.min(100, centerDelta * 100 / margin));
                }
                else
                    this.settings.offsetY = 0;

                // Перерисовка.
                invalidate();

            }

            // In align mode every touch event is consumed.
            return true;

        }

        return super.onTouchEvent(event);

    }

}
