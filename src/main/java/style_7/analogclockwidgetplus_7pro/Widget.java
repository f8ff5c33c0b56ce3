/*
 * Widget provider that starts TimeService when the first widget is added. When the last widget is
 * removed, it stops the service and frees the cached bitmaps. Tap broadcasts reload the settings
 * and then open the app, show the alarm list, speak the time or arm a tap effect, as the settings
 * say.
 */
package style_7.analogclockwidgetplus_7pro;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;

import common.clock.ClockSettings;
import common.clock.ClockWidgetManager;

public class Widget extends AppWidgetProvider {

    @Override
    public void onDisabled(Context context) {
        context.stopService(new Intent(context, TimeService.class));

        // Recycled bitmaps are set to null and the list is cleared, so nothing reuses them after
        // the service stops.
        for (ClockWidgetManager.BitmapHolder h: ClockWidgetManager.holders) {
            if (h.bitmap != null) {
                h.bitmap.recycle();
                h.bitmap = null;
            }
            if (h.scaledBitmap != null) {
                h.scaledBitmap.recycle();
                h.scaledBitmap = null;
            }
        }
        ClockWidgetManager.holders.clear();
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equalsIgnoreCase("tap_on_widget")) {
            ClockSettings settings = new ClockSettings();
            settings.load(PreferenceManager.getDefaultSharedPreferences(context));

            Intent i;
            // Action 1 opens Main and action 2 the alarm list; any other value, such as 0, starts
            // nothing, but speech and the tap effect below still run.
            switch (settings.widgetAction) {
                case 1:
                    i = new Intent(context, Main.class);
                    context.startActivity(i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case 2:
                    i = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                    context.startActivity(i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
            }

            if (settings.ttsDoubleTap) settings.speakTime(context);
            if (settings.tapEffect) {
                // The countdown of 3 and lastMinute -1 are set on the shared settings that
                // TimeService also resets, not on the local copy just loaded.
                ClockWidgetManager.settings.tapCountdown = 3;
                ClockWidgetManager.settings.lastMinute = -1; // Redraw
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Android 8 and later need startForegroundService, which TimeService answers with
        // startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(
                    new Intent(context, TimeService.class)
            );
        } else {
            context.startService(new Intent(context, TimeService.class));
        }
    }
}
