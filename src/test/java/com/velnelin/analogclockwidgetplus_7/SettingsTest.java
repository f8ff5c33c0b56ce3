/*
 * Drives the settings hub and each editor screen through Robolectric, and checks two things on
 * every editor: edits change the live preview clock's settings at once, and nothing reaches the
 * default shared preferences until the screen's OK button is clicked. Each editor test follows the
 * same order: start the activity, change its widgets, read the preview's settings, click OK, then
 * read the stored keys. The hub test walks the preference entries and checks which editor each one
 * starts. The last test draws a face directly with the renderer to see how slot codes show.
 */
package com.velnelin.analogclockwidgetplus_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.widget.ClockFaceRenderer;
import app.widget.ClockSettings;
import app.widget.ColorPickerDialog;

/**
 * The settings hub and the editors for size, colours, font and what the face shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The store that the OK buttons write and the assertions read.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    <T extends android.app.Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Idling runs anything the screen posted while it was being created, so that work is done
        // before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void hubListsTheEditorsAndOpensEachFromItsEntry() {
        PreferenceActivityMy hub = start(PreferenceActivityMy.class);
        // Each pair is a hub preference key and the simple class name of the editor that clicking
        // it must start, resolved in the app's package.
        String[][] entries = {{"pref_align_size", "SetAlignSize"}, {"pref_colors", "SetColor"},
                {"pref_show", "SetShow"}, {"pref_font", "SetFont"}, {"pref_background_image", "SetImage"},
                {"pref_night_mode", "SetNightMode"}, {"pref_time_zone", "SetTimeZone"},
                {"pref_time_to_speech", "SetTimeToSpeech"}};
        for (String[] entry : entries) {
            // A click with the preference screen fires the entry's intent, which the shadow
            // records instead of launching.
            hub.findPreference(entry[0]).performClick(hub.getPreferenceScreen());
            assertEquals(hub.getPackageName() + "." + entry[1],
                    shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // The size kind list starts at "0" when nothing has been stored.
        assertEquals("0", ((ListPreference) hub.findPreference("app_widget_size_kind")).getValue());
        assertNotNull(((PreferenceCategory) hub.findPreference("ads_more_app")).findPreference("more_apps_plus"));
        assertNotNull(hub.findPreference("ads_app").getIntent());
        // No live wallpapers on this device.
        assertNull(hub.findPreference("live_wallpaper"));

        // The up (home) action finishes the hub.
        shadowOf(hub).clickMenuItem(android.R.id.home);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void hubOpensTheLiveWallpaperChooserWhereSupported() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        // The application's onCreate is run again after the feature flag is set, so the hub
        // started afterwards is built with the flag in place.
        RuntimeEnvironment.getApplication().onCreate();
        PreferenceActivityMy hub = start(PreferenceActivityMy.class);
        hub.findPreference("live_wallpaper").performClick(hub.getPreferenceScreen());
        // The entry starts the system chooser by its action, not by a component.
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER",
                shadowOf(hub).getNextStartedActivity().getAction());
    }

    @Test
    public void alignSizeEditsThePreviewAndStoresOnOk() {
        SetAlignSize screen = start(SetAlignSize.class);
        // The test expects progress 30 to give an 80 percent face in the preview settings.
        screen.sizeSeekBar.setProgress(30);
        assertEquals(80, screen.clock.settings.sizePercent);

        // A drag far past the corner is clamped to the edge offsets.
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x 5000 and y -5000, far beyond the view, puts the clock at the
        // right and top limits: offsetX 100 and offsetY -100.
        screen.clock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5000, -5000, 0));
        assertEquals(100, screen.clock.settings.offsetX);
        assertEquals(-100, screen.clock.settings.offsetY);
        // Centre vertical resets only the vertical offset, so offsetX stays 100 and is stored as
        // such.
        screen.findViewById(R.id.center_vertical).performClick();
        assertEquals(0, screen.clock.settings.offsetY);
        // Until OK, the edits live only in the preview's settings object.
        assertNull("nothing stored before OK", prefs.getAll().get("size"));

        screen.findViewById(R.id.ok).performClick();
        assertEquals(80, prefs.getInt("size", 0));
        assertEquals(100, prefs.getInt("dx", 0));
        // The default of 1 lets this check tell a stored 0 from an absent key.
        assertEquals(0, prefs.getInt("dy", 1));
        // OK also closes the screen.
        assertTrue(screen.isFinishing());
    }

    ColorPickerDialog pick(SetColor screen, int button) {
        screen.findViewById(button).performClick();
        // The click shows a dialog fragment; idling commits it so that it can be found under the
        // tag "color".
        shadowOf(Looper.getMainLooper()).idle();
        return (ColorPickerDialog) screen.getFragmentManager().findFragmentByTag("color");
    }

    @Test
    public void colorDialogOkReachesThePreviewAndIsStoredOnOkWhileCancelChangesNothing() {
        SetColor screen = start(SetColor.class);
        ColorPickerDialog dialog = pick(screen, R.id.color_back);
        // The three bars are set to 0, 0x80 and 0xFF, which the checks below read as the red,
        // green and blue of an opaque colour: 0xFF0080FF.
        dialog.bars[0].setProgress(0);
        dialog.bars[1].setProgress(0x80);
        dialog.bars[2].setProgress(0xFF);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's result reach the preview before the preview is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF0080FF, screen.clock.settings.backColor);
        // The colour also reaches the swatch behind the preview and tints the button's start icon.
        assertEquals(0xFF0080FF, ((ColorDrawable) screen.findViewById(R.id.iv_back).getBackground()).getColor());
        assertNotNull(((Button) screen.findViewById(R.id.color_back)).getCompoundDrawablesRelative()[0].getColorFilter());

        // Kept so the cancel below can be shown to leave the colour unchanged.
        int secondary = screen.clock.settings.secondaryColor;
        dialog = pick(screen, R.id.color_secondary);
        // The bar is moved, but the dialog is cancelled, so the move must be dropped.
        dialog.bars[0].setProgress(0);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(secondary, screen.clock.settings.secondaryColor);

        screen.findViewById(R.id.ok).performClick();
        // Only the confirmed background colour changed; the cancelled secondary colour is stored
        // as it was.
        assertEquals(0xFF0080FF, prefs.getInt("color_back", 0));
        assertEquals(secondary, prefs.getInt("color_secondary", 0));
    }

    @Test
    public void fontBoldAndIndexEditThePreviewAndAreStoredOnOk() {
        SetFont screen = start(SetFont.class);
        ((CheckBox) screen.findViewById(R.id.font_bold)).setChecked(true);
        // The bold box acts on both the preview and the font choices, whose labels turn bold.
        assertTrue(screen.clock.settings.fontBold);
        assertTrue(((RadioButton) screen.fontGroup.getChildAt(2)).getTypeface().isBold());

        ((RadioGroup) screen.findViewById(R.id.rg)).check(screen.fontGroup.getChildAt(3).getId());
        // The checked button's position in the group, 3, becomes fontIndex.
        assertEquals(3, screen.clock.settings.fontIndex);

        screen.findViewById(R.id.ok).performClick();
        assertTrue(prefs.getBoolean("font_bold", false));
        assertEquals(3, prefs.getInt("font_index", 0));
    }

    @Test
    public void showEditsSlotsAndFlagsAndStoresThemOnOk() {
        SetShow screen = start(SetShow.class);
        Spinner spinner = screen.findViewById(R.id.spinner_1);
        // Spinner position 4 holds the day-of-month label, and spinner_1 drives slotIndices[1].
        assertEquals(screen.getString(R.string.day_of_month), spinner.getAdapter().getItem(4));
        spinner.setSelection(4);
        // Idling lets the selection reach its listener before the preview is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, screen.clock.settings.slotIndices[1]);
        ((CheckBox) screen.findViewById(R.id.dark_style)).setChecked(true);
        assertTrue(screen.clock.settings.darkStyle);
        ((CheckBox) screen.findViewById(R.id.show_second_hand)).setChecked(false);

        // OK stores every field of the screen, including the ones the test never touched.
        screen.findViewById(R.id.ok).performClick();
        assertEquals(4, prefs.getInt("slot_1", 0));
        assertTrue(prefs.getBoolean("dark_style", false));
        // The default here is true, so false proves the unchecked box was stored.
        assertFalse(prefs.getBoolean("show_second_hand", true));
        // The logo text was never edited and is stored with its default value, "STYLE 7".
        assertEquals("STYLE 7", prefs.getString("logo_text", ""));
    }

    /**
     * The w360dp qualifier gives a screen 360 dp wide, narrow enough to test whether the labels
     * fit.
     */
    @Test
    @Config(qualifiers = "w360dp")
    public void eachSlotSpinnersLabelReadsWholeOnANarrowScreen() {
        SetShow screen = start(SetShow.class);
        for (Spinner spinner : screen.spinners) {
            spinner.setSelection(4);
            shadowOf(Looper.getMainLooper()).idle();
            TextView label = (TextView) spinner.getSelectedView();
            assertEquals(screen.getString(R.string.day_of_month), label.getText().toString());
            // An ellipsis count of 0 on the first line means the label was not cut short.
            assertEquals(0, label.getLayout().getEllipsisCount(0));
        }
    }

    @Test
    public void slotCodeZeroLeavesItsPlaceEmptyAndOtherCodesDrawASlot() {
        // The settings come from the stored preferences, and then only the first four slot codes
        // are overwritten.
        ClockSettings settings = new ClockSettings();
        settings.loadPreferences(RuntimeEnvironment.getApplication(), false);
        ClockFaceRenderer face = new ClockFaceRenderer();
        // A 301-pixel square puts the centre at 150.5 on both axes.
        face.allocateBitmaps(301, 301);
        int[] codes = {0, 1, 3, 4};
        System.arraycopy(codes, 0, settings.slotIndices, 0, 4);
        face.drawFace(RuntimeEnvironment.getApplication(), face.faceBitmap, settings, true);
        Bitmap bitmap = face.faceBitmap;
        // The radius is half the scaled face size in this bitmap, and the slot offsets are
        // multiples of it.
        float radius = settings.scaledSize(bitmap) / 2f;
        for (int i = 0; i < 4; i++) {
            // The upper edge of each slot frame.
            int x = Math.round(150.5f + face.dateSlotOffsets[i] * radius);
            // The frame's top edge lies 0.09 radius above the centre line; with a radius of 100,
            // that is y = round(150.5 - 9) = 142.
            int y = Math.round(150.5f - radius * 0.09f);
            // Code 0 leaves the dial's white in place, while any other code draws a frame that
            // changes the pixel.
            if (codes[i] == 0)
                assertEquals(0xFFFFFFFF, bitmap.getPixel(x, y));
            else
                assertNotEquals(0xFFFFFFFF, bitmap.getPixel(x, y));
        }
    }
}
