/*
 * Keeps one shared TextToSpeech and its settings in static fields. configure loads ClockSettings,
 * picks the volume, language and interval, and restarts the interval timer; refresh forwards to it
 * only after initialized is set. speakTime formats the current time as H:mm or h:mm a, following
 * ClockFaceRenderer.use24Hour, and speaks it with QUEUE_FLUSH. Before the engine is ready it only
 * records speakPending. speakByInterval speaks and then re-arms, so scheduleInterval keeps a chain
 * going on the main-looper handler, and each configure call replaces that chain.
 */
package tts;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.LocaleList;
import android.speech.tts.TextToSpeech;

import app.widget.ClockFaceRenderer;
import app.widget.ClockSettings;
import app.widget.TileUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Speaks the time through the one engine that ApplicationMy creates, and repeats it every
 * ttsInterval minutes while the process runs.
 */
public abstract class TtsHelper {

    public static TextToSpeech textToSpeech;
    /**
     * Set by TtsInitListener once the engine is ready.
     */
    public static boolean initialized;
    /**
     * A time asked for before the engine was ready; TtsInitListener speaks it then.
     */
    public static boolean speakPending;
    public static float volume = 1f;
    public static int interval;

    /**
     * Bound to the main looper, so the interval task runs on the UI thread whatever thread
     * scheduled it.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance because removeCallbacks matches by identity; a new method reference
     * each time could not cancel the earlier post.
     */
    public static final Runnable intervalTask = TtsHelper::speakByInterval;

    /**
     * Reads the speech settings: volume, the device's first language and the interval.
     */
    public static void configure(Context context) {
        ClockSettings settings = new ClockSettings();
        settings.loadPreferences(context, false);
        // High volume gives 1.0; otherwise speech plays at half volume, 0.5.
        volume = settings.ttsHighVolume ? 1f : 0.5f;
        // LocaleList exists only from API 24, so older devices fall back to the default locale.
        textToSpeech.setLanguage(Build.VERSION.SDK_INT >= 24
                ? TileUtils.firstLocale(LocaleList.getDefault()) : Locale.getDefault());
        interval = settings.ttsInterval;
        scheduleInterval();
    }

    /**
     * Applies changed settings; before the engine is ready, onInit applies them.
     */
    public static void refresh(Context context) {
        if (initialized) configure(context);
    }

    public static void speakTime() {
        if (!initialized) {
            speakPending = true;
            return;
        }
        // Cleared before speaking, so a request that was pending is not spoken a second time.
        speakPending = false;
        String time = new SimpleDateFormat(ClockFaceRenderer.use24Hour ? "H:mm" : "h:mm a",
                Locale.getDefault()).format(new Date());
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
        textToSpeech.speak(time, TextToSpeech.QUEUE_FLUSH, params, "time");
    }

    public static void speakTest() {
        speakTime();
    }

    public static void speakByInterval() {
        speakTime();
        scheduleInterval();
    }

    /**
     * Waits for the next minute of the day that is a multiple of the interval; 0 stops.
     */
    public static void scheduleInterval() {
        // Cancels the earlier post first, so repeated configure calls never leave two chains
        // running.
        handler.removeCallbacks(intervalTask);
        if (interval > 0) {
            Calendar next = Calendar.getInstance();
            long now = next.getTimeInMillis();
            int minuteOfDay = next.get(Calendar.HOUR_OF_DAY) * 60 + next.get(Calendar.MINUTE);
            next.set(Calendar.HOUR_OF_DAY, 0);
            // Calendar is lenient by default, so minutes beyond 59 roll into hours. With interval
            // 15 at 10:07, minuteOfDay is 607, 607/15 is 40, and 41*15 is 615, which is 10:15. At
            // 10:15:30 the result is 630, so the current minute is never chosen. At 23:50 the
            // result is 1440, which is midnight of the next day.
            next.set(Calendar.MINUTE, (minuteOfDay / interval + 1) * interval);
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            // Seconds and milliseconds were zeroed, so the delay runs from now up to the exact
            // start of that minute.
            handler.postDelayed(intervalTask, next.getTimeInMillis() - now);
        }
    }
}
