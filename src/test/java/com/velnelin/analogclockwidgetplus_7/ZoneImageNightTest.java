/*
 * Covers three editors. SetTimeZone's switch and offset spinner set a fixed offset for the
 * preview's hands. SetImage picks an image through an activity result, shows it and saves a scaled
 * copy to the background file after OK. SetNightMode's boxes and brightness bar change the preview
 * and the window before OK stores them. Edits live in the preview clock's settings until OK, and
 * the image save is awaited by polling the looper until the screen finishes.
 */
package com.velnelin.analogclockwidgetplus_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.widget.ClockFaceRenderer;
import app.widget.WidgetUtils;

/**
 * The time zone, background image and night mode screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneImageNightTest {

    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aChosenOffsetTurnsThePreviewsHourHandAndIsStoredOnOk() {
        SetTimeZone screen = start(SetTimeZone.class);
        ((Switch) screen.findViewById(R.id.on)).setChecked(true);
        // The switch enables the offset spinner.
        assertTrue(screen.timeZoneSpinner.isEnabled());
        // About six hours from the device's zone: the hour hand points the other way.
        int offset = 0;
        // Picks the listed offset whose distance from the device's raw offset is nearest six
        // hours; on a UTC device with +06.00 listed, that entry scores 0, the best possible score.
        for (int listed : screen.offsetList)
            if (Math.abs(Math.abs(listed - TimeZone.getDefault().getRawOffset()) - 6 * 3600000)
                    < Math.abs(Math.abs(offset - TimeZone.getDefault().getRawOffset()) - 6 * 3600000))
                offset = listed;
        // Idling delivers the selection to its listener.
        screen.timeZoneSpinner.setSelection(screen.offsetList.indexOf(offset));
        shadowOf(Looper.getMainLooper()).idle();
        // timeZoneOffset holds the chosen offset in milliseconds.
        assertEquals(offset, screen.clock.settings.timeZoneOffset);

        Bitmap hand = Bitmap.createBitmap(201, 201, Bitmap.Config.ARGB_8888);
        // Hand 0 is drawn alone into an empty 201 by 201 bitmap centred at 100.5, and the angle
        // below is computed as an hour-hand angle.
        new ClockFaceRenderer().drawHand(0, hand, screen.clock.settings, false);
        Calendar shown = Calendar.getInstance(new SimpleTimeZone(offset, "test"));
        // 30 degrees per hour, with minutes as a fraction: 3:30 gives (3 + 0.5) * 30 = 105
        // degrees.
        double angle = Math.toRadians((shown.get(Calendar.HOUR) + shown.get(Calendar.MINUTE) / 60.0) * 30);
        // The test expects the hand to cover the point at a fifth of the scaled face size out from
        // the centre.
        float r = screen.clock.settings.scaledSize(hand) * 0.2f;
        assertNotEquals(0, pixelAt(hand, angle, r));
        // With the zones six hours apart, a hand that still followed the device zone would lie
        // near angle + π, where the bitmap must stay transparent.
        assertEquals(0, pixelAt(hand, angle + Math.PI, r));

        screen.findViewById(R.id.ok).performClick();
        assertTrue(prefs.getBoolean("custom_time_zone", false));
        assertEquals(offset, prefs.getInt("offset_mil", 0));
        // The stored name is the formatted offset.
        assertEquals(SetTimeZone.formatOffset(offset), prefs.getString("time_zone_name", ""));
    }

    static int pixelAt(Bitmap bitmap, double angle, float radius) {
        // half is the bitmap's centre, and pointX and pointY map an angle and radius to
        // coordinates around it.
        float half = bitmap.getWidth() / 2f;
        return bitmap.getPixel(Math.round(ClockFaceRenderer.pointX((float) angle, radius, half)),
                Math.round(ClockFaceRenderer.pointY((float) angle, radius, half)));
    }

    @Test
    public void formatOffsetSigns() {
        // -19800000 ms is -5.5 hours, written in hours and minutes as -05.30; 20700000 ms is 5.75
        // hours, written +05.45; zero gets the sign "=".
        assertEquals("-05.30", SetTimeZone.formatOffset(-19800000));
        assertEquals("+05.45", SetTimeZone.formatOffset(20700000));
        assertEquals("=00.00", SetTimeZone.formatOffset(0));
    }

    Intent pick(SetImage screen, int result, Uri uri) {
        screen.findViewById(R.id.select).performClick();
        // The select button starts a picker for a result; the shadow records the intent, and the
        // test answers it.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A null uri sends back a null data intent.
        shadowOf(screen).receiveResult(request, result, uri == null ? null : new Intent().setData(uri));
        return request;
    }

    void okAndWaitForTheSave(SetImage screen) throws InterruptedException {
        screen.findViewById(R.id.ok).performClick();
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper each time so that
        // a finish posted once the save is done can run.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPickedImageIsPreviewedAndSavedAndResetRemovesIt() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A blank 2000 by 1000 PNG serves as the picked image.
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SetImage screen = start(SetImage.class);
        // A cancelled pick changes nothing.
        pick(screen, Activity.RESULT_CANCELED, null);
        assertNull(screen.clock.settings.imagePath);

        Intent request = pick(screen, Activity.RESULT_OK, Uri.fromFile(picked));
        // The pick uses the photo picker action.
        assertEquals("android.provider.action.PICK_IMAGES", request.getAction());
        ImageView preview = screen.findViewById(R.id.iv_back);
        // The preview shows the screen's own previewBitmap.
        assertSame(screen.previewBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());

        okAndWaitForTheSave(screen);
        Bitmap saved = BitmapFactory.decodeFile(WidgetUtils.getBackgroundFile(app).getPath());
        // Halved until at most twice the screen: 2000 x 1000 on a 320 x 470 screen gives 500 x 250.
        assertEquals(500, saved.getWidth());
        long update = prefs.getLong("image_update", 0);
        // OK also stores a non-zero image_update value alongside the file.
        assertNotEquals(0, update);

        // A newly started screen loads the saved file into its preview.
        screen = start(SetImage.class);
        assertTrue(screen.previewBitmap.getWidth() > 0);
        screen.findViewById(R.id.reset).performClick();
        // Reset leaves the preview's drawable with no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_back)).getDrawable()).getBitmap());
        okAndWaitForTheSave(screen);
        // OK after a reset deletes the background file.
        assertFalse(WidgetUtils.getBackgroundFile(app).exists());
    }

    @Test
    public void nightModeDarkensThePreviewAndOkStoresTheFourValues() {
        SetNightMode screen = start(SetNightMode.class);
        ((CheckBox) screen.findViewById(R.id.night_mode)).setChecked(true);
        assertTrue(screen.clock.settings.darkStyle);
        assertEquals(0xFF000000, screen.clock.settings.backColor);
        // The background image is hidden by setting its alpha to 0.
        assertEquals(0f, screen.findViewById(R.id.iv_back).getAlpha(), 0f);
        // Black behind the hidden image, as the night clock is.
        assertEquals(0xFF000000, ((ColorDrawable) ((View) screen.findViewById(R.id.iv_back).getParent()).getBackground()).getColor());
        ((CheckBox) screen.findViewById(R.id.set_random_position)).setChecked(true);
        SeekBar bar = screen.findViewById(R.id.brightness_aod);
        // The brightness bar stays disabled until its box is checked.
        assertFalse(bar.isEnabled());
        ((CheckBox) screen.findViewById(R.id.is_brightness_aod)).setChecked(true);
        assertTrue(bar.isEnabled());
        // Progress 60 sets the window's screenBrightness to 0.6 at once, before OK.
        bar.setProgress(60);
        // The bar's percentage is the window's brightness; off gives the system's back.
        assertEquals(0.6f, screen.getWindow().getAttributes().screenBrightness, 0.001f);

        screen.findViewById(R.id.ok).performClick();
        assertTrue(prefs.getBoolean("night_mode", false));
        assertTrue(prefs.getBoolean("set_random_position", false));
        assertTrue(prefs.getBoolean("is_brightness_aod", false));
        assertEquals(60, prefs.getInt("brightness_aod", 0));

        ((CheckBox) screen.findViewById(R.id.is_brightness_aod)).setChecked(false);
        // Unchecking the box hands brightness back to the system with BRIGHTNESS_OVERRIDE_NONE.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                screen.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void togglingNightModeKeepsTheScreensOtherUnsavedEdits() {
        // The stored state starts with night mode on, random position on and brightness 35
        // enabled.
        prefs.edit().putBoolean("night_mode", true).putBoolean("set_random_position", true)
                .putBoolean("is_brightness_aod", true).putInt("brightness_aod", 35).commit();
        SetNightMode screen = start(SetNightMode.class);
        ((SeekBar) screen.findViewById(R.id.brightness_aod)).setProgress(80);
        ((CheckBox) screen.findViewById(R.id.set_random_position)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.night_mode)).setChecked(false);
        // The bar's value of 80 still drives the window after night mode is switched off.
        assertEquals(0.8f, screen.getWindow().getAttributes().screenBrightness, 0.001f);

        screen.findViewById(R.id.ok).performClick();
        // Every edit made before the toggle survives it and is stored by OK.
        assertFalse(prefs.getBoolean("night_mode", true));
        assertFalse(prefs.getBoolean("set_random_position", true));
        assertTrue(prefs.getBoolean("is_brightness_aod", false));
        assertEquals(80, prefs.getInt("brightness_aod", 0));
    }

    @Test
    public void theAdminBoxAsksForTheAdminAndAdminUpdateRefreshesTheScreen() {
        SetNightMode screen = start(SetNightMode.class);
        ComponentName admin = new ComponentName(app, BroadcastReceiverDeviceAdmin.class);
        // Clicking fake_auto_block_screen asks the system to add the app's receiver as a device
        // admin.
        screen.findViewById(R.id.fake_auto_block_screen).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The shadow is told that the admin is active, and then the receiver is given the
        // admin-enabled broadcast.
        shadowOf(dpm).setActiveAdmin(admin);
        new BroadcastReceiverDeviceAdmin().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        // The open screen refreshes: auto_block_screen becomes checked and its note is shown.
        assertTrue(((CheckBox) screen.findViewById(R.id.auto_block_screen)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.admin_on_note).getVisibility());
        assertTrue(screen.findViewById(R.id.fake_auto_block_screen).isEnabled());

        // A second click while the admin is active removes the admin.
        screen.findViewById(R.id.fake_auto_block_screen).performClick();
        assertFalse(dpm.isAdminActive(admin));
    }
}
