/*
 * Runs once when the process starts and records what the device can do in static flags that the
 * screens read later: live wallpaper, app widgets and widget pinning. It also copies the system
 * 24-hour setting into the clock renderer, refreshes the widget preview and creates the shared
 * text-to-speech engine.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;

import app.widget.ClockFaceRenderer;
import app.widget.TtsInitListener;
import app.widget.WidgetUtils;

import tts.TtsHelper;

public class ApplicationMy extends Application {

    /**
     * Starts as true, so on API levels below 18, where the feature is not queried, widgets are
     * assumed to be supported.
     */
    public static boolean widgetsSupported = true;
    public static boolean liveWallpaperSupported;
    public static boolean pinWidgetSupported;

    public void onCreate() {
        super.onCreate();
        ClockFaceRenderer.use24Hour = DateFormat.is24HourFormat(this);

        liveWallpaperSupported = (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER));

        if (Build.VERSION.SDK_INT >= 18)
            widgetsSupported = (getPackageManager().hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS));

        // Stays false unless widgets are supported and the API level is 26 or higher, because
        // requestPinAppWidget only exists from API 26.
        if (widgetsSupported && Build.VERSION.SDK_INT >= 26)
            pinWidgetSupported = AppWidgetManager.getInstance(this).isRequestPinAppWidgetSupported();

        // The widget picker gets a preview from the first start; an existing one is kept.
        if (widgetsSupported)
            WidgetUtils.updateWidgetPreview(this, true);

        // One engine per process, shared through a static field; TtsInitListener configures it.
        TtsHelper.textToSpeech = new TextToSpeech(this, new TtsInitListener(this));

    }

}
