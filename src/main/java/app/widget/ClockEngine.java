/*
 * Canvas live wallpaper that draws the clock face over a background image. onCreate loads
 * settings, registers for preference changes and wires touch gestures; visibility and surface
 * changes start or stop a one-second Handler chain, tickRunnable, which calls drawClock, which
 * locks the surface and hands the canvas to draw. The lastMinute field of clockFace is shared by
 * all of these: draw caches the face per minute, and loadSettings and updateTicking reset it to -1
 * so the next tick redraws at once.
 */
package app.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Calendar;

/**
 * Live wallpaper engine. It ticks once a second while visible and reloads settings on any
 * preference change.
 */
public class ClockEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Bound to the looper of the thread that constructs the engine; every tick and every removal
     * of a tick goes through this one handler.
     */
    public final Handler handler = new Handler();
    public final Context context;
    public final ClockSettings clockSettings = new ClockSettings();
    public final ClockFaceRenderer clockFace = new ClockFaceRenderer();
    public Bitmap background;
    public GestureDetector gestureDetector;

    public ClockEngine(WallpaperService service) {
        service.super();
        context = service;
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        loadSettings();

        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .registerOnSharedPreferenceChangeListener(this);

        // The detector exists before touch events are enabled, since onTouchEvent feeds every
        // event to it.
        gestureDetector = new GestureDetector(context, new GestureHandler(this, 1));
        gestureDetector.setOnDoubleTapListener(new DoubleTapHandler(this, 1));
        setTouchEventsEnabled(true);
    }

    /**
     * The stored size and offsets, with the night mode and random position overrides; the
     * background image is read once here, and not in night mode.
     */
    public void loadSettings() {
        clockSettings.loadPreferences(context, true);
        clockSettings.applyNightOverrides();
        clockSettings.randomizeOffset();
        // The old bitmap is recycled before the reference is replaced, so each reload frees the
        // previous image.
        if (background != null) background.recycle();
        background = clockSettings.nightMode ? null : WidgetUtils.loadBitmap(context, null);
        clockFace.lastMinute = -1; // Force draw
    }

    public void drawClock() {
        final Calendar cal = Calendar.getInstance();

        // Without a second hand, redraws are skipped until the minute changes. Setting
        // lastMinute to -1 forces the next one.
        if (!clockSettings.showSecondHand && cal.get(Calendar.MINUTE) == clockFace.lastMinute) {
            return;
        }

        SurfaceHolder surfaceHolder = getSurfaceHolder();
        // lockCanvas can return null when the surface is not ready, so the frame is skipped
        // rather than drawn.
        Canvas canvas = surfaceHolder.lockCanvas();

        if (canvas != null) {
            draw(canvas);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * The background colour, the image cropped to fill the canvas, then the face.
     */
    public void draw(Canvas canvas) {
        int width = canvas.getWidth(), height = canvas.getHeight();
        clockFace.allocateBitmaps(width, height);
        canvas.drawColor(clockSettings.backColor);
        if (background != null) {
            // Centre crop: the larger of the two ratios makes the image cover both sides. A 1000
            // by 1000 image on a 1080 by 1920 canvas gives scale max(1.08, 1.92) = 1.92, so it
            // becomes 1920 by 1920 and is shifted by (1080 - 1920) / 2 = -420 horizontally and 0
            // vertically.
            float scale = Math.max(1f * width / background.getWidth(), 1f * height / background.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - background.getWidth() * scale) / 2, (height - background.getHeight() * scale) / 2);
            canvas.drawBitmap(background, matrix, null);
        }

        // The face bitmap is redrawn only in a new minute; in between, the cached faceBitmap is
        // reused and only the layer from getFaceLayer is drawn through drawOffsetBitmap.
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        if (minute != clockFace.lastMinute) {
            clockFace.lastMinute = minute;
            clockFace.drawFace(context, clockFace.faceBitmap, clockSettings, false);
        }
        ClockFaceRenderer.drawOffsetBitmap(canvas, clockSettings, clockFace.getFaceLayer(clockSettings));
    }

    public void updateTicking(boolean toStartTicking) {
        // Removing the pending tick first ensures only one chain runs, however often
        // visibility or the surface changes.
        handler.removeCallbacks(tickRunnable);

        if (toStartTicking) {
            clockFace.lastMinute = -1; // Force draw
            handler.post(tickRunnable);
        }
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .unregisterOnSharedPreferenceChangeListener(this);
        // No tick is left queued once the engine is gone.
        handler.removeCallbacks(tickRunnable);

        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,  String key) {
        // Any key reloads everything, which also resets lastMinute, so the change shows on the
        // next tick.
        loadSettings();
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        // The chain restarts with a forced redraw, so a resized surface is filled at once rather
        // than at the next minute.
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
        // Long press and double tap; a double tap speaks the time when ttsDoubleTap is set.
        gestureDetector.onTouchEvent(event);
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
                // The delay is counted from the start of this tick, before the draw.
                handler.postDelayed(tickRunnable, 1000);
            }
            drawClock(); // Redraw
        }
    };
}
