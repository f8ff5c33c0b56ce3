package style_7.analogclockwidgetplus_7pro;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import common.clock.ClockRenderer;
import common.clock.ClockSettings;

import java.util.Calendar;

public class WallpaperServiceMy extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    /**
     * Live wallpaper engine. It ticks once a second while visible and reloads settings on any
     * preference change.
     */
    public class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        public final Handler handler = new Handler();
        public ClockSettings clock = new ClockSettings();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            clock.load(sp);

            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .registerOnSharedPreferenceChangeListener(this);
        }

        public void drawClock() {
            final Calendar cal = Calendar.getInstance();

            // Without a second hand, redraws are skipped until the minute changes. Setting
            // lastMinute to -1 forces the next one.
            if (!clock.showSecondHand && cal.get(Calendar.MINUTE) == clock.lastMinute) {
                return;
            }

            SurfaceHolder surfaceHolder = getSurfaceHolder();
            // lockCanvas can return null when the surface is not ready, so the frame is skipped
            // rather than drawn.
            Canvas canvas = surfaceHolder.lockCanvas();

            if (canvas != null) {
                clock.setSize(canvas.getWidth(), canvas.getHeight());
                ClockRenderer.draw(canvas, clock, getApplicationContext());
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        public void updateTicking(boolean toStartTicking) {
            // Removing the pending tick first ensures only one chain runs, however often
            // visibility or the surface changes.
            handler.removeCallbacks(tickRunnable);

            if (toStartTicking) {
                clock.lastMinute = -1; // Force draw
                handler.post(tickRunnable);
            }
        }

        @Override
        public void onDestroy() {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .unregisterOnSharedPreferenceChangeListener(this);
            handler.removeCallbacks(tickRunnable);

            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,  String key) {
            clock.load(sharedPreferences);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            updateTicking(isVisible()); // Update ticking mode
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Ticking stops before the surface goes away, so no draw is attempted on it.
            handler.removeCallbacks(tickRunnable);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return;
            }

            clock.onTap(getApplicationContext());

            // Redraw
            if (clock.tapCountdown > 0) {
                drawClock();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            updateTicking(visible); // Update ticking mode
        }

        public final Runnable tickRunnable = new Runnable() {
            public void run() {
                // The next tick is queued before drawing, and the chain ends once the wallpaper is
                // hidden.
                handler.removeCallbacks(tickRunnable);
                if (isVisible()) {
                    handler.postDelayed(tickRunnable, 1000);
                }
                drawClock(); // Redraw
                // update and advance run after drawing, so their changes appear on the next tick.
                clock.update(getApplicationContext(), Calendar.getInstance());
                clock.advance();
            }
        };
    }
}
