/*
 * Lets the user drag the floating clock window. Each touch goes to the service's gesture detector
 * first. A down event records the raw screen position, and a move event shifts the window by the
 * change, passes the position through keepOnScreen and applies the new layout.
 */
package app.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.velnelin.analogclockwidgetplus_7.ServiceTopmost;

/**
 * Drag handler for the ServiceTopmost clock window (ACTION_DOWN/ACTION_MOVE).
 */
public final class TopmostTouchListener implements View.OnTouchListener {
    public final ServiceTopmost service;

    public TopmostTouchListener(ServiceTopmost service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every event is forwarded, whatever its action, so double taps and long presses are still
        // detected while dragging works.
        service.gestureDetector.onTouchEvent(event);
        // Move the window by the distance the touch point travelled
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen; coordinates relative to the view
                // would shift as the window moves.
                service.lastTouchX = (int) event.getRawX();
                service.lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                WindowManager.LayoutParams params = service.layoutParams;
                // Example: down at (100, 200) and a move to (130, 190) shift the window 30 right
                // and 10 up.
                params.x += x - service.lastTouchX;
                params.y += y - service.lastTouchY;
                // keepOnScreen runs on the updated params before updateViewLayout applies them.
                service.keepOnScreen();
                service.windowManager.updateViewLayout(service.clockView, service.layoutParams);
                // Stored after every move, so the next change is measured from here rather than
                // from the down point.
                service.lastTouchX = x;
                service.lastTouchY = y;
                break;
        }

        // Returning true consumes ACTION_DOWN, which keeps the move events coming to this view.
        return true;
    }
}
