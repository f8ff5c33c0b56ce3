/*
 * Holds one clock's display options as public fields. loadPreferences fills them from the default
 * SharedPreferences and supplies a default for each missing key. applyNightOverrides and
 * randomizeOffset then adjust some of those fields, so their effect only holds when they run after
 * loading, because loading overwrites the same fields. calendar and scaledSize derive the
 * displayed time and the face size from the fields.
 */
package app.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Random;
import java.util.SimpleTimeZone;

public final class ClockSettings {

    public String widgetSizeKind = "";
    public String logoText;
    public String timeZoneName = "";
    public boolean darkStyle;
    public boolean showSecondHand;
    public boolean showDigitalClock;
    public boolean grayText;
    public boolean customTimeZone;
    public int timeZoneOffset;
    public boolean nightMode;
    public boolean fontBold;
    public boolean randomPosition;
    public boolean brightnessAod;
    public int fontIndex;
    public int aodBrightness;
    public boolean topmostOn;
    public int topmostSize;
    public int topmostX;
    public int topmostY;

    public int backColor;
    public int secondaryColor;

    public boolean ttsDoubleTap;
    public int ttsInterval;
    public boolean ttsHighVolume;

    public int sizePercent;
    public int offsetX;
    public int offsetY;
    public final int[] slotIndices = new int[]{0, 0, 0, 0};

    public boolean extraFlag;
    public String imagePath;

    public final void loadPreferences(Context c, boolean showRealtimePref) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        showSecondHand = sp.getBoolean("show_second_hand", true);
        showDigitalClock = sp.getBoolean("show_digital_clock", true);
        grayText = sp.getBoolean("gray_text", false);
        logoText = sp.getString("logo_text", "STYLE 7");
        customTimeZone = sp.getBoolean("custom_time_zone", false);
        darkStyle = sp.getBoolean("dark_style", false);
        // Offset in milliseconds, passed to SimpleTimeZone in calendar().
        timeZoneOffset = sp.getInt("offset_mil", -1);
        timeZoneName = sp.getString("time_zone_name", "");

        ttsDoubleTap = sp.getBoolean("tts_double_tap", true);
        ttsInterval = sp.getInt("tts_by_interval", 0);
        ttsHighVolume = sp.getBoolean("tts_high_sound_volume", true);

        for (int i = 0; i < slotIndices.length; i++) {
            // The defaults give slots 1, 2, 3 and 4 in order: weekday, battery, month, day of
            // month.
            slotIndices[i] = sp.getInt("slot_" + i, i + 1);
        }

        // Default color
        secondaryColor = sp.getInt("color_secondary", 0xFF0080);
        // The OR sets the alpha byte, so the default 0xFF0080 becomes the opaque 0xFFFF0080.
        secondaryColor |= 0xFF000000; // Force full opacity

        backColor = sp.getInt("color_back", 0xFFFFA0E0);
        backColor |= 0xFF000000; // Force full opacity

        fontIndex = sp.getInt("font_index", 0);
        fontBold = sp.getBoolean("font_bold", false);

        // Without realtime preferences the size is fixed at 97 percent and the offsets at 0, which
        // centers the clock.
        if (showRealtimePref) {
            sizePercent = sp.getInt("size", 97);
            offsetX = sp.getInt("dx", 0);
            offsetY = sp.getInt("dy", 0);
        } else {
            sizePercent = 97;
            offsetY = 0;
            offsetX = 0;
        }

        topmostOn = sp.getBoolean("topmost_on", false);
        topmostSize = sp.getInt("topmost_size", 64);
        topmostX = sp.getInt("topmost_x", -1);
        topmostY = sp.getInt("topmost_y", 0);

        nightMode = sp.getBoolean("night_mode", false);
        randomPosition = sp.getBoolean("set_random_position", false);

        brightnessAod = sp.getBoolean("is_brightness_aod", false);
        aodBrightness = sp.getInt("brightness_aod", 25);

        widgetSizeKind = sp.getString("app_widget_size_kind", "0");
    }

    /**
     * The time the clock shows: at timeZoneOffset when customTimeZone is set, else the device's.
     */
    public final Calendar calendar() {
        // SimpleTimeZone takes a raw millisecond offset and an ID, and applies no daylight saving
        // time.
        return customTimeZone ? Calendar.getInstance(new SimpleTimeZone(timeZoneOffset, timeZoneName))
                : Calendar.getInstance();
    }

    public final int scaledSize(Bitmap bitmap) {
        // Example: width 400 and sizePercent 97 give 398*97/100 = 386, which is even and becomes
        // 385; an odd result is kept as it is.
        int n = (bitmap.getWidth() - 2) * sizePercent / 100;
        return (n & 1) == 0 ? n - 1 : n;
    }

    public final void applyNightOverrides() {
        // Night mode forces the dark style, grey text, grey secondary colour and black background,
        // and turns the second hand off.
        if (nightMode) {
            darkStyle = true;
            grayText = true;
            showSecondHand = false;
            secondaryColor = 0xFF707070;
            backColor = 0xFF000000;
        }
    }

    public final void randomizeOffset() {
        if (randomPosition) {
            final Random random = new Random();
            // Each offset is uniform over 0..100 with a random sign, giving -100..100 as
            // drawOffsetBitmap expects; 0 comes up twice as often as any other value.
            offsetX = random.nextInt(100 + 1);
            if (random.nextBoolean()) offsetX = -offsetX;
            offsetY = random.nextInt(100 + 1);
            if (random.nextBoolean()) offsetY = -offsetY;
        }
    }
}
