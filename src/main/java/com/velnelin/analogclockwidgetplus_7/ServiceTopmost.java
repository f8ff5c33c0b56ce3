/*
 * Foreground service that shows the clock as a draggable overlay window on top of other apps.
 * startOrStopService reads "topmost_on" and starts or stops the service, using the static running
 * flag to avoid a second start. onCreate posts the notification, builds the overlay from saved
 * size and position, and clamps the window to the screen. It then registers a receiver for screen,
 * time and configuration events, wires touch and gesture handling, and starts the ticker on the
 * main handler. onDestroy reverses this and saves the window position. Preference changes either
 * resize the window or reload the clock's look.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.WindowManager;

import tasks.ClockTicker;

import compat.ForegroundCompat;

import app.widget.ApiCompat;
import app.widget.ClockFaceRenderer;
import app.widget.ClockSettings;
import app.widget.DoubleTapHandler;
import app.widget.GestureHandler;
import app.widget.TopmostTouchListener;

import receivers.ClockReceiver;

public class ServiceTopmost extends Service
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set true in onCreate and false in onDestroy, so startOrStopService can tell whether the
     * overlay already exists.
     */
    public static boolean running = false;

    /**
     * Created during service construction on the main thread, so the ticker posted here runs on
     * the UI looper.
     */
    public final Handler mainHandler = new Handler();

    public static void startOrStopService(Context context) {

        if (PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("topmost_on", false)) {

            if (running)
                return;

            // From API 23 drawing overlays needs user permission. Without it the preference is
            // switched back off and nothing starts, so the setting never claims a clock that is
            // not shown.
            if (Build.VERSION.SDK_INT > 22 && !Settings.canDrawOverlays(context)) {
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit().putBoolean("topmost_on", false).apply();
                return;
            }

            // On API 26 and above the start goes through ApiCompat's foreground path. onCreate
            // then promotes the service with startForeground.
            if (Build.VERSION.SDK_INT >= 26) {
                Intent startIntent = new Intent(context, ServiceTopmost.class);
                ApiCompat.startForegroundCompat(context, startIntent);
            } else {
                Intent serviceIntent = new Intent(context, ServiceTopmost.class);
                context.startService(serviceIntent);
            }
        } else {
            // With the preference off the service is stopped; this is harmless when it is not
            // running.
            Intent serviceIntent = new Intent(context, ServiceTopmost.class);
            context.stopService(serviceIntent);
        }
    }

    @Override public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Receiver and ticker are built as field initializers, so both exist before onCreate registers
     * or posts them.
     */
    public final ClockReceiver receiver = new ClockReceiver(4, this);

    public final ClockTicker ticker = new ClockTicker(15, this);

    public ViewClock clockView;

    public Notification.Builder notificationBuilder;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public GestureDetector gestureDetector;

    /**
     * Screen size is captured once in onCreate and used by keepOnScreen as the clamping bounds.
     */
    public int screenWidth, screenHeight,
            lastTouchX, lastTouchY;

    @Override public final void onCreate() {
        super.onCreate();

        running = true;

        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);

        // On API 26 and above a notification channel must exist before a notification can be built
        // against it.
        if (Build.VERSION.SDK_INT >= 26) {

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = ApiCompat.createChannel(getString(R.string.topmost_clock));
            manager.createNotificationChannel(channel);

            notificationBuilder = ApiCompat.createNotificationBuilder(this);
        } else {
            notificationBuilder = new Notification.Builder(this);
        }

        notificationBuilder.setContentText(getString(R.string.topmost_clock));

        // Only API 26 and above promote the service to foreground. Older versions started it with
        // plain startService and need no notification. API 34 goes through ForegroundCompat, while
        // older versions call startForeground directly with id 5.
        if (Build.VERSION.SDK_INT >= 26) {

            Notification notification = notificationBuilder.build();

            if (Build.VERSION.SDK_INT >= 34) {
                ForegroundCompat.startForeground(this, notification);
            } else {
                startForeground(5, notification);
            }
        }

        // Add view to window

        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // The params above use TYPE_APPLICATION_OVERLAY on API 26 and above, where apps can no
        // longer use the system alert type. FLAG_NOT_FOCUSABLE keeps key input going to the app
        // underneath.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        //noinspection deprecation
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        // The overlay has its own settings and renderer, and its size is forced to 100 percent so
        // the face fills the square window.
        clockView = new ViewClock(this);
        clockView.settings = new ClockSettings();
        clockView.clockFace = new ClockFaceRenderer();
        clockView.settings.loadPreferences(this, false);
        clockView.settings.sizePercent = 100;

        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = clockView.settings.topmostX;
        layoutParams.y = clockView.settings.topmostY;

        // The stored size is in dp. For example, 64 dp at density 2.0 becomes 128 px, used for
        // both width and height.
        int size = Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        clockView.settings.topmostSize, getResources().getDisplayMetrics()));

        layoutParams.width = size;
        layoutParams.height = size;

        // An x of -1 means no stored position, so the window goes to the right edge. With a width
        // of 1080 and size 128, that gives x = 952.
        if (layoutParams.x == -1)
            layoutParams.x = screenWidth - size;

        // Clamping happens before addView, so a position saved on a larger screen cannot place the
        // window off-screen.
        keepOnScreen();

        windowManager.addView(clockView, layoutParams);

        clockView.setOnTouchListener(new TopmostTouchListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

        // API 34 requires an explicit export flag for runtime receivers, so registration goes
        // through ApiCompat there.
        if (Build.VERSION.SDK_INT >= 34)
            ApiCompat.registerServiceReceiver(this, receiver, filter);
        else
            registerReceiver(receiver, filter);

        gestureDetector = new GestureDetector(getApplicationContext(),
                new GestureHandler(this, 0));
        gestureDetector.setOnDoubleTapListener(new DoubleTapHandler(this, 0));

        // Posting the ticker starts periodic redraws; onDestroy removes it again.
        mainHandler.post(ticker);
    }

    /**
     * Clamps the window into [0, screen size − window size] on each axis. For example, x = 1000
     * with width 128 on a 1080-wide screen becomes min(952, 1000) = 952.
     */
    public final void keepOnScreen() {
        layoutParams.x = Math.max(0, layoutParams.x);
        layoutParams.y = Math.max(0, layoutParams.y);

        layoutParams.x = Math.min(screenWidth - layoutParams.width,
                layoutParams.x);
        layoutParams.y = Math.min(screenHeight - layoutParams.height,
                layoutParams.y);
    }

    @Override public final void onDestroy() {
        super.onDestroy();

        // Cleared so a later startOrStopService call can start the overlay again.
        running = false;

        unregisterReceiver(receiver);
        mainHandler.removeCallbacks(ticker);

        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        // The listener is removed before the position is written, so saving topmost_x and
        // topmost_y does not re-enter onSharedPreferenceChanged.
        preferences.unregisterOnSharedPreferenceChangeListener(this);

        preferences.edit()
                .putInt("topmost_x", layoutParams.x)
                .putInt("topmost_y", layoutParams.y)
                .apply();

        if (windowManager != null && clockView != null) {
            windowManager.removeView(clockView);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        // A size change only resizes and re-clamps the existing window; the default of 64 dp
        // applies if the key is absent.
        if (key.equals("topmost_size")) {
            int size = Math.round(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            sharedPreferences.getInt("topmost_size", 64),
                            getResources().getDisplayMetrics()));
            layoutParams.width = size;
            layoutParams.height = size;

            keepOnScreen();
            windowManager.updateViewLayout(clockView, layoutParams);

        } else {
            // Any other key reloads the settings, restores the 100 percent size that loading may
            // replace, and sets lastMinute to -1. No real minute is -1, so the renderer cannot
            // treat the face as already current before the view is invalidated.
            clockView.settings.loadPreferences(this, false);
            clockView.settings.sizePercent = 100;
            clockView.clockFace.lastMinute = -1;
            clockView.invalidate();
        }
    }
}
