/*
 * Exercises both wallpaper services by asking each for its engine. One is the canvas ClockEngine,
 * which draws straight into a Canvas; the other is the GLEngine, whose ClockRenderer is driven
 * with a GL proxy that does nothing. A striped image stored as the background file makes cropping
 * visible, since only the middle stripe is red. The tests change preferences under a live engine
 * and check that the next frame follows them, that a double tap speaks, that a failed texture
 * upload halves the frame, and that ticks are scheduled only while visible.
 */
package com.velnelin.analogclockwidgetplus_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import app.widget.ClockEngine;
import app.widget.ClockRenderer;
import app.widget.GLEngine;
import app.widget.WidgetUtils;
import tts.TtsHelper;

/**
 * The two live wallpapers, each through its service's onCreateEngine.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** A background image of three stripes, across or down: green, red, blue. */
    void storeStripes(int width, int height) throws Exception {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] colors = {0xFF00FF00, 0xFFFF0000, 0xFF0000FF};
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                image.setPixel(x, y, colors[width > height ? x * 3 / width : y * 3 / height]);
        // The image is written to the file the engines read their background from.
        try (FileOutputStream out = new FileOutputStream(WidgetUtils.getBackgroundFile(app))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Counts only exact ARGB matches, so blended edge pixels of a colour are not counted.
     */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void canvasEngineDrawsTheFaceOverTheBackgroundWithNightModeAndRandomPosition() throws Exception {
        storeStripes(300, 100);
        prefs.edit().putInt("color_secondary", 0xFF00A0FF).commit();
        ClockEngine engine = (ClockEngine) Robolectric.setupService(WallpaperServiceMy.class).onCreateEngine();
        // onCreate is called by hand with the engine's own holder before anything is drawn.
        engine.onCreate(engine.getSurfaceHolder());
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(frame));
        // The corner of the 320 by 470 frame shows red, the middle stripe of the 300 by 100 image,
        // so the wide image fills the frame from its centre, not its left edge.
        assertEquals(0xFFFF0000, frame.getPixel(2, 2));
        assertTrue(count(frame, 0xFFFFFFFF) > 10000);
        // The secondary colour stored before the engine was made shows in the frame.
        assertTrue(count(frame, 0xFF00A0FF) > 20);

        prefs.edit().putBoolean("night_mode", true).putBoolean("set_random_position", true).commit();
        // These preferences are committed after the engine exists, and this draw must pick them up
        // without a new engine.
        engine.draw(new Canvas(frame));
        // Night mode paints the background black and drops the second hand, which carried the
        // secondary colour.
        assertEquals(0xFF000000, frame.getPixel(2, 2));
        assertEquals(0, count(frame, 0xFF00A0FF));
        assertFalse(engine.clockSettings.showSecondHand);
        // The random position stays within the ±100 offset range that the editor also uses.
        assertTrue(Math.abs(engine.clockSettings.offsetX) <= 100 && Math.abs(engine.clockSettings.offsetY) <= 100);

        // The speech engine is reported ready, so speaking is possible.
        shadowOf(TtsHelper.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        long t = SystemClock.uptimeMillis();
        // A down, an up 50 ms later and a second down at 150 ms, all at one spot, form a double
        // tap, and the engine speaks.
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertNotNull(shadowOf(TtsHelper.textToSpeech).getLastSpokenText());
    }

    /** A GL that does nothing; its first texture allocation may fail as a driver out of memory. */
    static GL10 gl(boolean failFirstTexture) {
        // The flag starts true when no failure is wanted, so the handler never throws; otherwise
        // the first glTexImage2D throws OutOfMemoryError and sets the flag.
        boolean[] failed = {!failFirstTexture};
        // The proxy also implements GL11 and GL11Ext, so casts to those interfaces succeed.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[]{GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("glTexImage2D") && !failed[0]) {
                        failed[0] = true;
                        throw new OutOfMemoryError();
                    }
                    // Every other call is ignored.
                    return null;
                });
    }

    GLEngine createGlEngine() {
        GLEngine engine = (GLEngine) Robolectric.setupService(WallpaperServiceGL.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // The surface that the system hands the engine.
        ReflectionHelpers.setField(engine.getSurfaceHolder(), "mSurface",
                ImageReader.newInstance(8, 8, PixelFormat.RGBA_8888, 1).getSurface());
        return engine;
    }

    @Test
    public void glEngineFramesHoldTheFaceOverTheCroppedImageAndFollowAPreferenceChange() throws Exception {
        storeStripes(300, 100);
        GLEngine engine = createGlEngine();
        ClockRenderer renderer = engine.renderer;
        GL10 gl = gl(false);
        renderer.onSurfaceCreated(gl, null);
        // The surface is 100 by 150, so the frame's far corner is at (99, 149).
        renderer.onSurfaceChanged(gl, 100, 150);
        renderer.onDrawFrame(gl);
        Bitmap frame = renderer.frameBitmap;
        // Both corners, (1,1) and (98,148), show the red middle stripe.
        assertEquals(0xFFFF0000, frame.getPixel(1, 1));
        assertEquals(0xFFFF0000, frame.getPixel(98, 148));
        assertTrue(count(frame, 0xFFFFFFFF) > 1000);

        prefs.edit().putBoolean("night_mode", true).commit();
        CountDownLatch drawn = new CountDownLatch(1);
        // Runnables queued on a GLSurfaceView run in order on its GL thread, so when this one
        // counts down, any work queued there earlier has also run.
        engine.glView.queueEvent(drawn::countDown);
        assertTrue(drawn.await(10, TimeUnit.SECONDS));
        // The test calls onDrawFrame itself, and the frame bitmap read below is the same object as
        // before.
        renderer.onDrawFrame(gl);
        assertEquals(0xFF000000, frame.getPixel(1, 1));
        engine.onDestroy();
    }

    @Test
    public void backgroundCropKeepsTheMiddleOfATallImageToo() throws Exception {
        storeStripes(100, 300);
        GLEngine engine = createGlEngine();
        GL10 gl = gl(false);
        engine.renderer.onSurfaceCreated(gl, null);
        // A 100 by 300 image on a 150 by 100 surface is cropped to its middle rows, so both
        // corners of the 150 by 100 background are red.
        engine.renderer.onSurfaceChanged(gl, 150, 100);
        assertEquals(0xFFFF0000, engine.renderer.backgroundBitmap.getPixel(0, 0));
        assertEquals(0xFFFF0000, engine.renderer.backgroundBitmap.getPixel(149, 99));
        engine.onDestroy();
    }

    @Test
    public void outOfMemoryHalvesTheFrameAndTicksRunOnlyWhileVisible() {
        GLEngine engine = createGlEngine();
        GL10 gl = gl(true);
        engine.renderer.onSurfaceCreated(gl, null);
        // The first texture upload throws, the engine's scale becomes 2, and the 200-pixel-wide
        // surface gets a 100-pixel frame.
        engine.renderer.onSurfaceChanged(gl, 200, 300);
        assertEquals(2, engine.scale);
        assertEquals(100, engine.renderer.frameBitmap.getWidth());

        engine.onVisibilityChanged(true);
        // Becoming visible queues the tick, and hiding removes it.
        assertTrue(engine.handler.hasCallbacks(engine.tick));
        engine.onVisibilityChanged(false);
        assertFalse(engine.handler.hasCallbacks(engine.tick));
        engine.onDestroy();

        ClockEngine canvasEngine = (ClockEngine) Robolectric.setupService(WallpaperServiceMy.class).onCreateEngine();
        canvasEngine.onCreate(canvasEngine.getSurfaceHolder());
        // The canvas engine likewise queues its tick only when it is shown.
        canvasEngine.onVisibilityChanged(false);
        assertFalse(canvasEngine.handler.hasCallbacks(canvasEngine.tickRunnable));
        canvasEngine.onVisibilityChanged(true);
        assertTrue(canvasEngine.handler.hasCallbacks(canvasEngine.tickRunnable));
        // The tick that runs while hidden queues no next one.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(canvasEngine.handler.hasCallbacks(canvasEngine.tickRunnable));
    }
}
