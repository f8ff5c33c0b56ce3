/*
 * Builds the full-screen clock from stored settings: it loads them, applies the night overrides
 * and a random offset, and shows the background unless night mode is on. It then sets the window
 * brightness and keeps the screen on.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import app.widget.ClockBaseActivity;
import app.widget.ClockSettings;

/**
 * Full-screen clock at the stored size and position, with night mode, random position and the
 * brightness override. The screen stays on; a swipe closes it.
 */
public class ActivityFullScreen extends ClockBaseActivity {

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_full_screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ClockSettings settings = clock.settings;
        settings.loadPreferences(this, true);
        settings.applyNightOverrides();
        settings.randomizeOffset();

        // Night mode shows its black colour without the image.
        loadBackground();
        if (settings.nightMode)
            ((ImageView) findViewById(R.id.iv_back)).setImageDrawable(null);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // As in SetNightMode.applyBrightness.
        params.screenBrightness = settings.brightnessAod ? settings.aodBrightness / 100f
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The attributes apply only once they are passed back to setAttributes.
        getWindow().setAttributes(params);
    }
}
