/*
 * Places the widget through the shadow AppWidgetManager and inspects the bitmap in its ImageView.
 * It also covers the repeating minute alarm, the size-kind preference, the configure activity's
 * result and the widget preview that the application publishes at start. Redraws are detected when
 * the ImageView holds a new Bitmap object, not by comparing pixels.
 */
package com.velnelin.analogclockwidgetplus_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The home-screen widget, its configure screen and its minute updates.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    final ShadowAppWidgetManager widgets = shadowOf(manager);
    /**
     * The shadow alarm manager records scheduled alarms, so their trigger times and PendingIntents
     * can be read.
     */
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    Bitmap image(int widgetId) {
        // The widget's view is the ImageView itself, and its drawable holds the face bitmap.
        return ((BitmapDrawable) ((ImageView) widgets.getViewFor(widgetId)).getDrawable()).getBitmap();
    }

    @Test
    public void aPlacedWidgetShowsTheFaceAndATapOpensMain() {
        int id = widgets.createWidget(AppWidgetProviderMy.class, R.layout.widget);
        Bitmap face = image(id);
        // The default size kind gives a 160-pixel face; (80,40) lies on the white dial, and (2,2)
        // outside it is fully transparent.
        assertEquals(160, face.getWidth());
        assertEquals(0xFFFFFFFF, face.getPixel(80, 40));
        assertEquals(0, face.getPixel(2, 2));

        // Tapping the widget starts Main.
        widgets.getViewFor(id).performClick();
        assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMinuteAlarmRedrawsTheWidgetsAndGoesWithTheLast() throws Exception {
        int id = widgets.createWidget(AppWidgetProviderMy.class, R.layout.widget);
        // Creating the first widget schedules the minute alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long now = System.currentTimeMillis();
        // The trigger falls on a whole minute. Because now is read after the alarm was set, a
        // minute boundary crossed in between puts the trigger just before now, and the one-second
        // margin allows for that.
        assertEquals(0, alarm.triggerAtTime % 60000);
        assertTrue(alarm.triggerAtTime > now - 1000 && alarm.triggerAtTime <= now + 60000);

        Bitmap before = image(id);
        // Firing the alarm's PendingIntent redraws the widget and schedules the next minute.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, image(id));
        assertNotNull("the next minute", alarms.getNextScheduledAlarm());

        // The launcher removes the last widget, then disables the provider.
        ((Map<?, ?>) ReflectionHelpers.getField(widgets, "widgetInfos")).clear();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, AppWidgetProviderMy.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Disabling the provider cancels the alarm.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aNewSizeKindInTheSettingsRedrawsAtItsSide() {
        int id = widgets.createWidget(AppWidgetProviderMy.class, R.layout.widget);
        PreferenceActivityMy hub = Robolectric.buildActivity(PreferenceActivityMy.class).setup().get();
        ListPreference sizeKind = (ListPreference) hub.findPreference("app_widget_size_kind");
        // As the list's dialog does on a choice.
        if (sizeKind.getOnPreferenceChangeListener().onPreferenceChange(sizeKind, "2")) sizeKind.setValue("2");
        shadowOf(Looper.getMainLooper()).idle();
        // Kind "2" redraws the widget 480 pixels wide, against 160 for the default.
        assertEquals(480, image(id).getWidth());
    }

    @Test
    public void theConfigureScreenReturnsTheIdOnOkAndTheWidgetFollows() {
        int id = widgets.createWidget(AppWidgetProviderMy.class, R.layout.widget);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityWidgetConfig screen = Robolectric.buildActivity(ActivityWidgetConfig.class, configure).setup().get();
        // Until OK, the result is RESULT_CANCELED, which a launcher treats as an abandoned setup.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        Bitmap before = image(id);
        ((CheckBox) screen.findViewById(R.id.show_second_hand)).setChecked(false);
        screen.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries back the widget id the screen was opened for.
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The default here is true, so false proves the box was stored.
        assertEquals(false, prefs.getBoolean("show_second_hand", true));
        assertNotSame(before, image(id));
    }

    @Test
    public void theStartMakesTheWidgetPreviewAndKeepsItAndASettingsOkRedrawsIt() {
        ComponentName provider = new ComponentName(app, AppWidgetProviderMy.class);
        // Without the app widget feature, no preview is published; the third argument is the
        // home-screen category.
        assertNull("no widgets, no preview", manager.getWidgetPreview(provider, null, 1));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_APP_WIDGETS, true);
        // onCreate is run again after the feature is enabled.
        app.onCreate();
        RemoteViews atStart = manager.getWidgetPreview(provider, null, 1);
        assertNotNull("made at the first start", atStart);
        app.onCreate();
        // A second start keeps the existing preview object rather than publishing a new one.
        assertSame("kept at a later start", atStart, manager.getWidgetPreview(provider, null, 1));

        ActivityController<SetFont> font = Robolectric.buildActivity(SetFont.class).setup();
        font.get().findViewById(R.id.ok).performClick();
        // OK in an editor publishes a new preview.
        assertNotSame(atStart, manager.getWidgetPreview(provider, null, 1));
    }
}
