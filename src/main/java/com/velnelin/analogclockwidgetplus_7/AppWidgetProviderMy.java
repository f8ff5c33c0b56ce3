/*
 * Home-screen widget provider: onUpdate reads the size choice once, renders the face through
 * createRemoteViews for each widget id and schedules the next update through WidgetUtils.
 * onDisabled runs the same scheduling when the last widget goes.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.widget.ClockFaceRenderer;
import app.widget.ClockSettings;
import app.widget.WidgetUtils;

/**
 * Home-screen widget: the clock face as an image, redrawn at the start of every minute.
 */
public class AppWidgetProviderMy extends AppWidgetProvider {

    /**
     * The face from the stored settings, size pixels square, at the current time. A tap opens
     * Main.
     */
    public static RemoteViews createRemoteViews(Context context, int appWidgetId, int size) {
        ClockSettings settings = new ClockSettings();
        // A fresh ClockSettings is built on every call, so each widget shows the stored
        // preferences at draw time.
        settings.loadPreferences(context, false);
        ClockFaceRenderer clockFace = new ClockFaceRenderer();
        clockFace.allocateBitmaps(size, size);
        clockFace.drawFace(context, clockFace.faceBitmap, settings, false);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setImageViewBitmap(R.id.widget_image, clockFace.getFaceLayer(settings));
        // The widget id is the request code, so each widget gets its own PendingIntent instead of
        // sharing one; FLAG_IMMUTABLE is required from Android 12.
        views.setOnClickPendingIntent(R.id.widget_image, PendingIntent.getActivity(context, appWidgetId,
                new Intent(context, Main.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return views;
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ClockSettings settings = new ClockSettings();
        settings.loadPreferences(context, false);
        // The size kind indexes the array of sides.
        int size = context.getResources().getIntArray(R.array.widget_sizes)[Integer.parseInt(settings.widgetSizeKind)];

        for (int appWidgetId : appWidgetIds)
            appWidgetManager.updateAppWidget(appWidgetId, createRemoteViews(context, appWidgetId, size));

        WidgetUtils.scheduleUpdate(context);
    }

    @Override
    public final void onDisabled(Context context) {
        // No widget is left, so scheduleUpdate cancels the alarm.
        WidgetUtils.scheduleUpdate(context);
    }
}
