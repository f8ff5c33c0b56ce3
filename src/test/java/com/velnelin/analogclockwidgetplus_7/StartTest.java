/*
 * Opens the app the way a launcher does and checks that the clock is actually painted. The launch
 * intent's component name is loaded as an Activity class and built with that intent. The decor
 * view is then copied into a bitmap with PixelCopy and saved as target/main.png, and the clock
 * view's area of that bitmap is sampled for white and dark pixels.
 */
package com.velnelin.analogclockwidgetplus_7;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher's intent opens Main, whose window is written to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainShowingTheClock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when no launcher activity is declared, and then the
        // next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The property is set before the request so that the copy is rendered in hardware mode.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        PixelCopy.request(activity.getWindow(), shot, result -> {}, new Handler(Looper.getMainLooper()));
        // The copy's result is delivered on the main looper, so idling runs it before the bitmap
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "main.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The face: white dial pixels and dark rim or hand pixels inside the clock view.
        View clock = activity.findViewById(R.id.clock);
        int[] at = new int[2];
        clock.getLocationInWindow(at);
        int white = 0, dark = 0;
        // Only every second pixel on both axes is sampled, a quarter of the area, so the
        // thresholds below count sampled pixels.
        for (int y = at[1]; y < at[1] + clock.getHeight(); y += 2)
            for (int x = at[0]; x < at[0] + clock.getWidth(); x += 2) {
                int p = shot.getPixel(x, y);
                if (p == 0xFFFFFFFF) white++;
                // The whole 24-bit colour is compared with alpha ignored, so red must be below
                // 0x30, or exactly 0x30 with the lower bytes smaller.
                if ((p & 0xFFFFFF) < 0x303030) dark++;
            }
        assertTrue("white " + white + " dark " + dark, white > 500 && dark > 100);
    }
}
