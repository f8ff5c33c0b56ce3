/*
 * Wraps newer Android platform calls behind static methods: a notification builder and a
 * notification channel that share the channel id "topmost", a request to pin a widget, starting a
 * foreground service, font variation settings on a Paint, and four receiver registrations that
 * each pass an explicit export flag.
 */
package app.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;

import com.velnelin.analogclockwidgetplus_7.ServiceTopmost;
import com.velnelin.analogclockwidgetplus_7.SetNightMode;
import com.velnelin.analogclockwidgetplus_7.SetTopmost;
import com.velnelin.analogclockwidgetplus_7.WallpaperServiceGL;

import receivers.ClockReceiver;

/**
 * Thin static wrappers around newer platform calls.
 */
public abstract class ApiCompat {

    /** Notification channel id; also used as the Notification.Builder channel id. */
    static final String NOTIFICATION_CHANNEL_ID = "topmost";

    public static Notification.Builder createNotificationBuilder(Context c) {
        // Uses the same id as createChannel, so notifications built here post to the channel
        // created there.
        return new Notification.Builder(c, NOTIFICATION_CHANNEL_ID);
    }

    public static NotificationChannel createChannel(String channelName) {
        // channelName is the name the user sees for the channel, which is created at default
        // importance.
        return new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName,
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void requestPinWidget(AppWidgetManager appWidgetManager, ComponentName widgetProvider, PendingIntent successCallback) {
        // No extras Bundle is passed; successCallback is sent if the pin request succeeds.
        appWidgetManager.requestPinAppWidget(widgetProvider, null, successCallback);
    }

    public static void startForegroundCompat(Context c, Intent intentTopmost) {
        // A service started this way has to call startForeground shortly after it starts.
        c.startForegroundService(intentTopmost);
    }

    public static void setFontVariation(Paint paint, String wght) {
        // The string follows the CSS font-variation-settings form, for example a 'wght' axis
        // value; only variable fonts respond to it.
        paint.setFontVariationSettings(wght);
    }

    public static void registerServiceReceiver(ServiceTopmost serviceTopmost, ClockReceiver receiver, IntentFilter filter) {
        // Exported, so this receiver also accepts broadcasts from other apps.
        serviceTopmost.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public static void registerNightModeReceiver(SetNightMode setNightMode, ClockReceiver nightModeReceiver, IntentFilter filterNightModeReceiver) {
        // Not exported, so broadcasts from other apps do not reach this receiver.
        setNightMode.registerReceiver(nightModeReceiver, filterNightModeReceiver, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerTopmostReceiver(SetTopmost setTopmost, ClockReceiver topmostReceiver, IntentFilter filterTopmostReceiver) {
        setTopmost.registerReceiver(topmostReceiver, filterTopmostReceiver, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerWallpaperReceiver(WallpaperServiceGL wallpaperServiceGL, ClockReceiver clockBroadcastReceiver, IntentFilter filter) {
        // Exported, like the ServiceTopmost receiver.
        wallpaperServiceGL.registerReceiver(clockBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
    }
}
