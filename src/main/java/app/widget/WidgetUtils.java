/*
 * Static helpers shared by the clock screens, the widget provider and the GL renderer. They locate
 * and decode the background image, reach preferences, show a one-time notice, push widget updates
 * and schedule the next one at the minute boundary, build store URL prefixes and typefaces, detect
 * double taps, and refresh the widget picker preview. The touch fields are process-wide state:
 * isDoubleTap keeps the last press, and ClockBaseActivity keeps a swipe's start point in downX and
 * downY.
 */
package app.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.velnelin.analogclockwidgetplus_7.AppWidgetProviderMy;
import com.velnelin.analogclockwidgetplus_7.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class WidgetUtils {
    /**
     * Time of the last press that did not complete a double tap; 0 until the first press.
     */
    public static long lastTapTime = 0;
    /**
     * Position of the most recent press, updated on every ACTION_DOWN that isDoubleTap sees.
     */
    public static float lastX = 0, lastY = 0;
    /**
     * Where the current fullscreen swipe began, set by ClockBaseActivity on ACTION_DOWN.
     */
    public static float downX;
    public static float downY;

    public static File getBackgroundFile(Context context) {
        // The single fixed location of the user's background image in app-private storage; both
        // background views and loadBitmap(null) read it.
        return new File(context.getFilesDir(), "back.png");
    }

    /**
     * A null path decodes back.png at full size; any other non-empty path is opened as a content
     * URI and downsampled. A failure to open or decode, including running out of memory, returns
     * null, and a path of length zero decodes nothing and returns null.
     */
    public static Bitmap loadBitmap(Context context, String imagePath) {
        Bitmap bitmap = null;
        if (imagePath == null) {
            File backFile = getBackgroundFile(context);
            if (backFile.exists()) {
                InputStream inStream;
                try {
                    inStream = new FileInputStream(backFile);
                } catch (IOException e) {
                    return null;
                }

                // try-with-resources closes the stream whether decoding succeeds or throws.
                try (inStream) {
                    bitmap = BitmapFactory.decodeStream(inStream, null, null);
                } catch (OutOfMemoryError | IOException ignore) {
                }
            }
        } else if (imagePath.length() > 0) { // Load external image to memory
            BitmapFactory.Options options;
            InputStream in;
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);

                options = new BitmapFactory.Options();
                // scale stays a power of two, which inSampleSize honours exactly. On a 1080×1920
                // screen a 4000×3000 image gives 4000 > 2160, so scale becomes 2; then 2000 ≤ 2160
                // and 1500 ≤ 3840, so it stops and about 2000×1500 is decoded.
                int scale = 1;
                // The first pass reads only the image size, so the stream is opened twice: once
                // for the bounds and once for the pixels.
                options.inJustDecodeBounds = true;

                in = context.getContentResolver().openInputStream(Uri.parse(imagePath));
                if (in == null) {
                    // A provider that returns no stream is treated like an I/O error and yields
                    // null.
                    throw new IOException();
                }
                BitmapFactory.decodeStream(in, null, options);
                in.close();
                // Downsample until the image is at most twice the screen size
                while (point.x * 2 < options.outWidth / scale
                        || point.y * 2 < options.outHeight / scale) {
                    scale *= 2;
                }
                in = context.getContentResolver().openInputStream(Uri.parse(imagePath));
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
            } catch (IOException | OutOfMemoryError e) {
                return null;
            }
            // The reopened stream may be null; try-with-resources skips closing a null resource,
            // and the check skips decoding.
            try (InputStream content = in) {
                if (content != null) {
                    bitmap = BitmapFactory.decodeStream(content, null, options);
                }
            } catch (OutOfMemoryError | IOException ignore) {
            }
        }

        return bitmap;
    }

    public static SharedPreferences getPrefs(Context context) {
        // This is the file name PreferenceManager's default preferences use, so it reads the same
        // store as showOnceDialog.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void showOnceDialog(Activity context, String key) {

        // The key doubles as the preference flag and as the name of the string resource shown. The
        // flag defaults to true, so the first call stores false and shows the dialog; apply
        // updates the in-memory value at once, so an immediate second call shows nothing.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, false).apply();
            int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());

            new AlertDialog.Builder(context)
                    .setTitle(android.R.string.dialog_alert_title).setMessage(resId)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public static void updateWidgets(Context context, int updatingWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidgetName = new ComponentName(context.getPackageName(), AppWidgetProviderMy.class.getName());
        // INVALID_APPWIDGET_ID means every placed widget of this provider; any other value updates
        // that widget alone.
        int[] appWidgetIds = updatingWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID
                ? appWidgetManager.getAppWidgetIds(thisWidgetName) : new int[]{updatingWidgetId};

        if (appWidgetIds.length > 0) {
            // The update goes as an explicit broadcast to the provider and is skipped when no
            // widget is placed.
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, AppWidgetProviderMy.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            context.sendBroadcast(intent);
        }

        // The preview is rebuilt on every call, replacing any existing one.
        updateWidgetPreview(context, false);
    }

    /**
     * An alarm at the start of the next minute sends the widgets the update broadcast, and their
     * update schedules the next one. With no widget placed the alarm is cancelled.
     */
    public static void scheduleUpdate(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), AppWidgetProviderMy.class.getName()));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, AppWidgetProviderMy.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // Request code 0 and the same explicit intent give the same PendingIntent each time, and
        // FLAG_UPDATE_CURRENT refreshes its widget IDs, so a new alarm replaces the previous one
        // and cancel finds it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (appWidgetIds.length == 0) {
            alarmManager.cancel(pendingIntent);
        } else {
            long now = System.currentTimeMillis();
            // Rounds down to the current minute and adds one: at 125,300 ms it fires at 180,000
            // ms. An RTC alarm does not wake the device, so it can arrive later than the boundary.
            alarmManager.set(AlarmManager.RTC, now - now % 60000 + 60000, pendingIntent);
        }
    }

    public static String getMarketUrl(Context context) {
        // market_kind selects the store: 1 to 3 pick app-scheme prefixes and any other value the
        // web store page prefix. Only the prefix is returned.
        int marketKind = context.getResources().getInteger(R.integer.market_kind);

        String prefix;
        switch (marketKind) {
            case 1:
                prefix = "samsungapps://ProductDetail/";
                break;
            case 2:
                prefix = "appmarket://details?id=";
                break;
            case 3:
                prefix = "rustore://apps.rustore.ru/app/";
                break;
            default:
                prefix = "https://play.google.com/store/apps/details?id=";
                break;
        }

        return prefix;
    }

    public static Typeface createTypeface(int fontIndex, boolean bold) {
        String fontString;
        // Index 0 and any index outside 1 to 6 fall back to sans-serif; the names are system font
        // families resolved by Typeface.create.
        switch (fontIndex) {
            case 1:
                fontString = "serif";
                break;
            case 2:
                fontString = "monospace";
                break;
            case 3:
                fontString = "serif-monospace";
                break;
            case 4:
                fontString = "sans-serif-condensed";
                break;
            case 5:
                fontString = "cursive";
                break;
            case 6:
                fontString = "casual";
                break;
            default:
                fontString = "sans-serif";
                break;
        }
        return Typeface.create(fontString, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Only ACTION_DOWN events are considered. A press counts as the second tap when it lands
     * within the double-tap slop of the previous press and between 40 ms and the double-tap
     * timeout after it; presses closer together than 40 ms are rejected.
     */
    public static boolean isDoubleTap(Context context, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int touchSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
                float dx = event.getX() - lastX;
                lastX = event.getX();
                final float dy = event.getY() - lastY;
                lastY = event.getY();
                // Compares squared distances, avoiding a square root: with a slop of 100 px, dx 60
                // and dy 80 give 3600 + 6400 = 10000, just inside.
                if (dx * dx + dy * dy <= touchSlop * touchSlop) {
                    long timeDiff = System.currentTimeMillis() - lastTapTime;
                    int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
                    if (timeDiff >= 40 && timeDiff <= doubleTapTimeout) {
                        return true;
                    }
                }
                // Not reached when true is returned, so a third quick tap is timed from the first
                // press: with taps at 0, 200 and 350 ms and a 300 ms timeout, only the second
                // counts.
                lastTapTime = System.currentTimeMillis();
                break;
        }
        return false;
    }

    public static void updateWidgetPreview(Context context, boolean ifNotExists) {
        // Generated widget previews exist from API level 35; on earlier versions this does
        // nothing.
        if (Build.VERSION.SDK_INT >= 35) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidgetName = new ComponentName(context.getPackageName(), AppWidgetProviderMy.class.getName());

            // With ifNotExists set, an existing home-screen preview is kept.
            if (ifNotExists && appWidgetManager.getWidgetPreview(thisWidgetName, null, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN) != null) {
                return;
            }

            // The preview is built by the provider's own RemoteViews factory at the size given by
            // widget_preview_size.
            int size = context.getResources().getDimensionPixelSize(R.dimen.widget_preview_size);
            RemoteViews rv = AppWidgetProviderMy.createRemoteViews(context, 0, size);

            try {
                // An IllegalArgumentException from setWidgetPreview is caught and ignored.
                appWidgetManager.setWidgetPreview(thisWidgetName, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN, rv);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
