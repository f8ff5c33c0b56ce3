/*
 * onCreate loads settings, builds the view and renderer, then registers for preference changes and
 * for time and time zone broadcasts; onVisibilityChanged resumes or pauses the view and starts or
 * stops tick, and onDestroy undoes the registrations. Rendering is on demand, so frames come only
 * from tick and from setting changes.
 */
package app.widget;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.velnelin.analogclockwidgetplus_7.WallpaperServiceGL;

import receivers.ClockReceiver;

/**
 * OpenGL live wallpaper engine and the host of its ClockRenderer: a ClockGlSurfaceView draws on
 * the engine's own surface, and a frame is asked for every second while the wallpaper is visible.
 */
public final class GLEngine extends WallpaperService.Engine
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final WallpaperServiceGL service;
    public final ClockSettings settings = new ClockSettings();
    public final ClockFaceRenderer clockFace = new ClockFaceRenderer();
    // Draws into the renderer's frame bitmap.
    public final Canvas canvas = new Canvas();
    // The frame bitmap is the surface size divided by this.
    public int scale = 1;
    public ClockGlSurfaceView glView;
    public ClockRenderer renderer;
    public final Handler handler = new Handler();
    public final ClockReceiver receiver = new ClockReceiver(7, this);

    public final Runnable tick = new Runnable() {
        public void run() {
            // Each run asks for one frame and queues the next a second later; only removeCallbacks
            // ends the chain.
            glView.requestRender();
            handler.postDelayed(this, 1000);
        }
    };

    public GLEngine(WallpaperServiceGL service) {
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        loadSettings();

        glView = new ClockGlSurfaceView(this, service);
        renderer = new ClockRenderer(this);
        glView.setRenderer(renderer);
        // GLSurfaceView accepts setRenderMode only after setRenderer, which also starts its GL
        // thread.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // The preference listener is registered only after glView and renderer exist, since
        // onSharedPreferenceChanged uses both.
        PreferenceManager.getDefaultSharedPreferences(service)
                .registerOnSharedPreferenceChangeListener(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // From API 34 the registration goes through ApiCompat; older versions use the plain
        // registerReceiver.
        if (Build.VERSION.SDK_INT >= 34)
            ApiCompat.registerWallpaperReceiver(service, receiver, filter);
        else
            service.registerReceiver(receiver, filter);
    }

    public void loadSettings() {
        settings.loadPreferences(service, true);
        settings.applyNightOverrides();
        settings.randomizeOffset();
        clockFace.lastMinute = -1;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        loadSettings();
        // The renderer's bitmaps belong to the GL thread.
        glView.queueEvent(renderer::drawBackground);
        glView.requestRender();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The pending tick is removed first, so showing the wallpaper twice never runs two chains.
        handler.removeCallbacks(tick);
        if (visible) {
            glView.onResume();
            handler.post(tick);
        } else {
            // While hidden, no tick is queued and the view is paused, so nothing renders.
            glView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        service.unregisterReceiver(receiver);
        PreferenceManager.getDefaultSharedPreferences(service)
                .unregisterOnSharedPreferenceChangeListener(this);
        // The receiver and the listener are removed before the view is detached and the engine is
        // destroyed.
        glView.detach();
        super.onDestroy();
    }
}
