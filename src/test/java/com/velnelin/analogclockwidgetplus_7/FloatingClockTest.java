/*
 * Robolectric tests of the floating clock. They drive SetTopmost, the ServiceTopmost overlay and
 * TileServiceMy through clicks, touches and broadcasts, and then check preferences, recorded
 * service starts and the window layout. Each test first grants the overlay permission unless it
 * revokes it itself, and the @After destroys any built service so that its receivers and ticker do
 * not outlive the test. Robolectric only records startService, so runStartedService builds the
 * service from the recorded intent and then idles the main looper to run what onCreate posted.
 */
package com.velnelin.analogclockwidgetplus_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import tts.TtsHelper;

/**
 * The floating clock: SetTopmost, the ServiceTopmost overlay and the quick settings tile.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingClockTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences that the app reads; the tests seed and check keys such as
     * topmost_on through them.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by runStartedService, so stopTheService knows whether there is a service to destroy.
     */
    ServiceController<ServiceTopmost> service;

    @Before
    public void grantTheOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stopTheService() {
        if (service != null) service.destroy();
    }

    /** What the system does with the foreground start that startOrStopService asks for. */
    ServiceTopmost runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        // Fails if the next recorded start is not ServiceTopmost, for example when the switch did
        // not start anything.
        assertEquals(ServiceTopmost.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(ServiceTopmost.class, started).create();
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }

    void touch(ServiceTopmost s, int action, long downTime, long time, float x, float y) {
        // Each event reuses the gesture's downTime, as a real touch stream does; a metaState of 0
        // means no modifier keys.
        s.clockView.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    @Test
    public void theSwitchStartsTheOverlayClockTheBarResizesItAndOffStopsIt() {
        SetTopmost screen = Robolectric.buildActivity(SetTopmost.class).setup().get();
        Switch on = screen.findViewById(R.id.on);
        // The size bar is disabled while the clock is off.
        assertFalse(screen.sizeSeekBar.isEnabled());
        on.setChecked(true);
        assertTrue(prefs.getBoolean("topmost_on", false));
        assertTrue(screen.sizeSeekBar.isEnabled());
        ServiceTopmost s = runStartedService();
        assertTrue(s.clockView.isAttachedToWindow());
        // 64 dp at the top right corner.
        assertEquals(64, s.layoutParams.width);
        // x is the window's left edge, so a 64-pixel window flush with the right edge sits at
        // screenWidth - 64.
        assertEquals(s.screenWidth - 64, s.layoutParams.x);

        // Progress 52 is stored as a size of 100, and the attached view's width follows at once
        // without a service restart.
        screen.sizeSeekBar.setProgress(52);
        assertEquals(100, prefs.getInt("topmost_size", 0));
        assertEquals(100, s.clockView.getLayoutParams().width);

        on.setChecked(false);
        // The switch turning off shows up as a recorded stop of ServiceTopmost.
        assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(screen.findViewById(R.id.tv_size).isEnabled());
    }

    @Test
    public void withoutTheOverlayPermissionTheSwitchAsksForItAndThenHintsTheTile() {
        ShadowSettings.setCanDrawOverlays(false);
        SetTopmost screen = Robolectric.buildActivity(SetTopmost.class).setup().get();
        ((Switch) screen.findViewById(R.id.on)).setChecked(true);
        // Without the permission the switch opens the system overlay settings for this package
        // instead of starting the service.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        // The default of true makes this pass only when false was actually stored.
        assertFalse("not started", prefs.getBoolean("topmost_on", true));

        ShadowSettings.setCanDrawOverlays(true);
        // Result code 0 still leads on, so the screen checks the permission again rather than
        // trusting the result.
        shadowOf(screen).receiveResult(ask, 0, null);
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // The hint dialog is shown and its flag is stored as false.
        assertFalse(prefs.getBoolean("quick_tile_hint", true));
    }

    @Test
    public void aDragMovesTheWindowAndThePositionSurvivesARestart() {
        // commit writes synchronously, so the service reads the flag when it is created.
        prefs.edit().putBoolean("topmost_on", true).commit();
        ServiceTopmost.startOrStopService(app);
        ServiceTopmost s = runStartedService();
        long t = SystemClock.uptimeMillis();
        touch(s, MotionEvent.ACTION_DOWN, t, t, 100, 10);
        // Down at (100, 10), then move to (50, 80): dx is -50 and dy is +70. The window starts at
        // x screenWidth - 64 and y 0, so it ends at x screenWidth - 114 and y 70.
        touch(s, MotionEvent.ACTION_MOVE, t, t + 50, 50, 80);
        touch(s, MotionEvent.ACTION_UP, t, t + 60, 50, 80);
        int x = s.screenWidth - 64 - 50;
        assertEquals(x, s.layoutParams.x);
        assertEquals(70, s.layoutParams.y);
        // The view's own layout params hold the new x too, so the move reached the window manager
        // and was not just computed.
        assertEquals(x, ((WindowManager.LayoutParams) s.clockView.getLayoutParams()).x);

        service.destroy();
        // A new service instance gets its position back from storage, not from memory.
        ServiceTopmost.startOrStopService(app);
        s = runStartedService();
        assertEquals(x, s.layoutParams.x);
        assertEquals(70, s.layoutParams.y);
    }

    @Test
    public void aLongPressOpensTheAppAndADoubleTapSpeaks() {
        // Calls the engine's init listener with SUCCESS, as the platform would, so TtsHelper
        // speaks instead of deferring.
        shadowOf(TtsHelper.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        prefs.edit().putBoolean("topmost_on", true).commit();
        ServiceTopmost.startOrStopService(app);
        ServiceTopmost s = runStartedService();

        long t = SystemClock.uptimeMillis();
        touch(s, MotionEvent.ACTION_DOWN, t, t, 10, 10);
        // One second of looper time passes while the finger is down, which counts as a long press
        // and starts Main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(s, MotionEvent.ACTION_UP, t, SystemClock.uptimeMillis(), 10, 10);
        assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        t = SystemClock.uptimeMillis();
        touch(s, MotionEvent.ACTION_DOWN, t, t, 10, 10);
        touch(s, MotionEvent.ACTION_UP, t, t + 50, 10, 10);
        // The second down comes 150 ms after the first, inside the double-tap window; speech
        // follows on this down, with no up needed.
        touch(s, MotionEvent.ACTION_DOWN, t + 150, t + 150, 10, 10);
        assertNotNull(shadowOf(TtsHelper.textToSpeech).getLastSpokenText());
    }

    @Test
    public void theTileTogglesTheClockAndTheScreenFollows() {
        SetTopmost screen = Robolectric.buildActivity(SetTopmost.class).setup().get();
        // The tile service is created directly, and onClick plays a user tap.
        TileServiceMy tile = Robolectric.buildService(TileServiceMy.class).create().get();
        tile.onClick();
        // Idling delivers the tile's broadcast, which SetTopmost's receiver turns into a checked
        // switch.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("topmost_on", false));
        assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(((Switch) screen.findViewById(R.id.on)).isChecked());
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        tile.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Switch) screen.findViewById(R.id.on)).isChecked());
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void withoutThePermissionTheTileIsUnavailableAndATapDoesNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        TileServiceMy tile = Robolectric.buildService(TileServiceMy.class).create().get();
        // onStartListening refreshes the tile for the current permission: unavailable, with the
        // explanatory subtitle, and a tap stores nothing.
        tile.onStartListening();
        tile.onClick();
        assertFalse(prefs.contains("topmost_on"));
        assertEquals(Tile.STATE_UNAVAILABLE, tile.getQsTile().getState());
        assertEquals(app.getString(R.string.no_overlay_permission), tile.getQsTile().getSubtitle());

        ShadowSettings.setCanDrawOverlays(true);
        tile.onStartListening();
        // Once the permission is granted, the next refresh clears the subtitle to null.
        assertEquals(null, tile.getQsTile().getSubtitle());
    }

    @Test
    public void theWindowStaysOnScreenAndTicksOnlyWhileTheScreenIsOn() {
        // x 5000 is beyond any screen width and y -20 is above the top; starting clamps them to
        // screenWidth - 64 and 0.
        prefs.edit().putBoolean("topmost_on", true).putInt("topmost_x", 5000).putInt("topmost_y", -20).commit();
        ServiceTopmost.startOrStopService(app);
        ServiceTopmost s = runStartedService();
        assertEquals(s.screenWidth - 64, s.layoutParams.x);
        assertEquals(0, s.layoutParams.y);
        s.layoutParams.y = s.screenHeight;
        s.keepOnScreen();
        // A y of screenHeight is clamped to screenHeight - 64, so the whole 64-pixel window stays
        // visible.
        assertEquals(s.screenHeight - 64, s.layoutParams.y);

        // Ticking starts with the service.
        assertTrue(s.mainHandler.hasCallbacks(s.ticker));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the broadcast to the service's receiver, which removes the ticker.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(s.mainHandler.hasCallbacks(s.ticker));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.mainHandler.hasCallbacks(s.ticker));

        // A rotation: the window keeps within the new, shorter height.
        RuntimeEnvironment.setQualifiers("land");
        // The receiver reads the display size again after the change and clamps y once more, this
        // time to the new, shorter height minus 64.
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.screenHeight < s.screenWidth);
        assertEquals(s.screenHeight - 64, s.layoutParams.y);
    }
}
