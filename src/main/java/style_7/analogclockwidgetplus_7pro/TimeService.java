/*
 * Keeps home screen widgets ticking by calling ClockWidgetManager.update once a second from a
 * handler loop. On Android 8 and later it runs in the foreground with a minimum-importance
 * notification that opens Main. A receiver pauses the loop while the screen is off and restarts it
 * when the screen comes on. The same receiver asks for a refresh when the time or time zone
 * changes. onDestroy unregisters the receiver and stops the loop.
 */
package style_7.analogclockwidgetplus_7pro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import common.clock.ClockWidgetManager;

import com.velnelin.analogclockwidgetplus_7.R;

public class TimeService extends Service {

    public Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        final String chn = "widget";
        // A foreground start is needed because Widget.onEnabled uses startForegroundService on
        // these versions; the channel is created before the notification that names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    chn, "Widget", NotificationManager.IMPORTANCE_MIN
            );

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, chn)
                    .setSmallIcon(R.drawable.ic_launcher_foreground)
                    .setContentIntent(
                        PendingIntent.getActivity(
                                this, 0, new Intent(this, Main.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0
                        )
                    )
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.service_description))
                    .build();
            startForeground(1, notification);
        }

        // Resetting lastMinute to -1 is the same step Widget marks as a redraw; here it runs
        // before the first tick and again after each screen-on.
        ClockWidgetManager.settings.lastMinute = -1;
        handler.post(tickRunnable);

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        registerReceiver(timeReceiver, intentFilter);
    }

    public void stopTicker() {
        handler.removeCallbacks(tickRunnable);
    }

    public BroadcastReceiver timeReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED) ||
                intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED))
                {
                    ClockWidgetManager.refresh();
                } else {
                    // Screen off only stops the loop; screen on stops it first, so the new post
                    // never runs beside a pending one.
                    stopTicker();
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        ClockWidgetManager.settings.lastMinute = -1;
                        handler.post(tickRunnable);
                    }
                }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is driven only by start calls.
        return null;
    }

    public Runnable tickRunnable = new Runnable() {
        public void run() {
            ClockWidgetManager.update((getApplicationContext()));
            // Removing pending callbacks before reposting keeps a single chain alive even if
            // another post was queued in the meantime.
            stopTicker();
            handler.postDelayed(tickRunnable, 1000);
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(timeReceiver);
        stopTicker();
        super.onDestroy();
    }
}
