/*
 * Robolectric tests of Main and the screens it opens: settings, menu items, full screen, help, ads
 * and speaking the time. Static state such as TtsHelper's flags and the loaded interstitial lives
 * as long as the JVM, so @Before resets it for each test. loadTestAd sets the interstitial to a
 * method reference that adds each shown activity to shownAds, so the list counts shows. Speech is
 * checked through ShadowTextToSpeech, and tests call its init listener by hand when the engine
 * should be ready.
 */
package com.velnelin.analogclockwidgetplus_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.AdHelper;
import app.widget.InterstitialAdHelper;
import app.widget.WidgetUtils;
import tts.TtsHelper;

/**
 * Main and its menu, full screen, help and speaking the time.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * The app's default preferences; writing to them drives Main's live reload.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Gets one entry each time the interstitial is shown, namely the activity it was shown on.
     */
    final List<Activity> shownAds = new ArrayList<>();

    @Before
    public void resetProcessState() {
        // Static state of the app's process; a new process starts with it.
        TtsHelper.initialized = false;
        TtsHelper.speakPending = false;
        // null means that no ad is loaded.
        InterstitialAdHelper.interstitialAd = null;
    }

    Main startMain() {
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    void loadTestAd() {
        InterstitialAdHelper.interstitialAd = shownAds::add;
    }

    String nextStarted(Activity activity) {
        // Consumes the next recorded launch, so consecutive calls check consecutive launches. If
        // nothing was started, the null result throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void okOpensTheSettingsAndAStoredChangeReloadsThePreview() {
        Main main = startMain();
        main.findViewById(R.id.ok).performClick();
        assertEquals(PreferenceActivityMy.class.getName(), nextStarted(main));

        // Committing alone updates the preview, with no extra call, because Main follows stored
        // changes.
        prefs.edit().putInt("color_back", 0xFF00FF00).putInt("size", 60).putInt("dx", 50).commit();
        assertEquals(0xFF00FF00, ((ColorDrawable) main.findViewById(R.id.iv_back).getBackground()).getColor());
        // The preview stays centred at 97%.
        assertEquals(97, main.clock.settings.sizePercent);
        // The stored size of 60 and dx of 50 do not reach the preview, which keeps 97% and a zero
        // offset.
        assertEquals(0, main.clock.settings.offsetX);
    }

    @Test
    public void menuItemsOpenTheirScreensWithIconsShown() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_APP_WIDGETS, true);
        // The application's onCreate runs again after the feature is set, so whatever it decides
        // at start sees app widget support.
        RuntimeEnvironment.getApplication().onCreate();
        Main main = startMain();
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        // Eight items appear when app widgets are supported.
        assertEquals(8, menu.size());
        // Reads the hidden flag back through reflection to check that overflow icons were turned
        // on.
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(menu, "getOptionalIconsVisible"));

        shadowOf(main).clickMenuItem(R.id.set_floating);
        assertEquals(SetTopmost.class.getName(), nextStarted(main));
        shadowOf(main).clickMenuItem(R.id.full_screen);
        assertEquals(ActivityFullScreen.class.getName(), nextStarted(main));
        shadowOf(main).clickMenuItem(R.id.help);
        assertEquals(ActivityHelp.class.getName(), nextStarted(main));
        // No launcher pinning here: the widget help.
        shadowOf(main).clickMenuItem(R.id.set_app_widget);
        assertEquals(WidgetHelp.class.getName(), nextStarted(main));
    }

    @Test
    public void screenSaverOpensTheSystemSettingsOrSaysNotSupported() {
        Main main = startMain();
        shadowOf(main).clickMenuItem(R.id.screen_saver);
        assertEquals(Settings.ACTION_DREAM_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // From here an intent that no activity resolves makes the start throw
        // ActivityNotFoundException, and the screen answers with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.screen_saver);
        assertEquals(main.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndRateUseTheStoreLink() {
        Main main = startMain();
        // The store link is built from the package name.
        String link = "https://play.google.com/store/apps/details?id=" + main.getPackageName();
        shadowOf(main).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the app name, a blank line, then the link.
        assertEquals(main.getString(R.string.app_name) + "\n\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).clickMenuItem(R.id.rate_us);
        assertEquals(link, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void pinnedWidgetAndSetWallpaperShowTheInterstitial() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_APP_WIDGETS, true);
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).setRequestPinAppWidgetSupported(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        RuntimeEnvironment.getApplication().onCreate();
        Main main = startMain();

        shadowOf(main).clickMenuItem(R.id.set_app_widget);
        // When pinning is supported nothing is started; the launcher answers later with a
        // broadcast.
        assertNull("the launcher pins it", shadowOf(main).getNextStartedActivity());
        // The ad is loaded only after the click, so the count below comes from the broadcast, not
        // from the click.
        loadTestAd();
        // Plays the launcher's pin callback; Main's receiver shows the ad.
        main.sendBroadcast(new Intent("ACTION_SET_WIDGET"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownAds.size());

        shadowOf(main).clickMenuItem(R.id.set_as_wallpaper);
        Intent preview = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(main, WallpaperServiceGL.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        loadTestAd();
        // RESULT_OK from the live wallpaper preview shows the second ad.
        shadowOf(main).receiveResult(preview, Activity.RESULT_OK, null);
        assertEquals(2, shownAds.size());
    }

    @Test
    public void showAdShowsALoadedAdOnceAndLoadsTheNext() {
        Main main = startMain();
        AdHelper.showAd(main);
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing loaded, showAd shows nothing, and idling leaves the field null.
        assertTrue(shownAds.isEmpty());
        assertNull("the network has no ad", InterstitialAdHelper.interstitialAd);

        loadTestAd();
        AdHelper.showAd(main);
        AdHelper.showAd(main);
        // The second call right after shows nothing, so the list holds main exactly once and a
        // shown ad is used up.
        assertEquals(List.of(main), shownAds);
    }

    @Test
    public void fullScreenShowsTheNightClockKeepsTheScreenOnAndASwipeCloses() throws Exception {
        // Stores a small background image, so the test can see that night mode hides it.
        try (FileOutputStream out = new FileOutputStream(WidgetUtils.getBackgroundFile(RuntimeEnvironment.getApplication()))) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putBoolean("night_mode", true).putInt("size", 80)
                .putBoolean("is_brightness_aod", true).putInt("brightness_aod", 40).commit();
        ActivityFullScreen full = Robolectric.buildActivity(ActivityFullScreen.class).setup().get();

        assertEquals(80, full.clock.settings.sizePercent);
        assertEquals(0xFF000000, full.clock.settings.backColor);
        assertTrue(full.clock.settings.darkStyle);
        assertNull(((ImageView) full.findViewById(R.id.iv_back)).getDrawable());
        WindowManager.LayoutParams params = full.getWindow().getAttributes();
        // brightness_aod 40 becomes a window brightness of 40 / 100 = 0.4.
        assertEquals(0.4f, params.screenBrightness, 0.001f);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        long t = SystemClock.uptimeMillis();
        full.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down alone does not close the screen.
        assertFalse(full.isFinishing());
        full.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 10, 0));
        // A 190-pixel horizontal move within 100 ms counts as a swipe and finishes the activity.
        assertTrue(full.isFinishing());
    }

    @Test
    public void helpOpensTheWidgetHelp() {
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        help.findViewById(R.id.widget_help).performClick();
        assertEquals(WidgetHelp.class.getName(), nextStarted(help));
        // WidgetHelp builds and shows its help view.
        assertNotNull(Robolectric.buildActivity(WidgetHelp.class).setup().get().findViewById(R.id.yandex_view));
    }

    void doubleTap(Activity activity) throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            // Down and up share one timestamp; the 80 ms sleep between the two taps is twice the
            // 40 ms lower limit.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
            // Taps closer than 40 ms are not counted.
            Thread.sleep(80);
        }
    }

    @Test
    public void doubleTapBeforeTheEngineIsReadySpeaksOnceItIs() throws Exception {
        Main main = startMain();
        ShadowTextToSpeech tts = shadowOf(TtsHelper.textToSpeech);
        doubleTap(main);
        // Before init nothing is spoken; the request is only marked as pending.
        assertNull(tts.getLastSpokenText());

        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Idling lets the work scheduled by onInit run, which speaks the pending time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Matches forms like 9:05 PM or 21:05.
        assertTrue(tts.getLastSpokenText(), tts.getLastSpokenText().matches("\\d{1,2}:\\d\\d.*"));

        tts.clearLastSpokenText();
        prefs.edit().putBoolean("tts_double_tap", false).commit();
        // A new Main reads the disabled double-tap setting, so the taps below speak nothing.
        main = startMain();
        doubleTap(main);
        assertNull(tts.getLastSpokenText());
    }

    @Test
    public void timeToSpeechStoresTheIntervalAndSpeaksByItAndOnTest() throws Exception {
        ShadowTextToSpeech tts = shadowOf(TtsHelper.textToSpeech);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        SetTimeToSpeech screen = Robolectric.buildActivity(SetTimeToSpeech.class).setup().get();
        screen.intervalSpinner.setSelection(1);
        screen.<android.widget.CheckBox>findViewById(R.id.high_sound_volume).setChecked(false);
        screen.findViewById(R.id.ok).performClick();
        // Spinner position 1 is stored as the value 1.
        assertEquals(1, prefs.getInt("tts_by_interval", 0));
        assertFalse(prefs.getBoolean("tts_high_sound_volume", true));

        assertNull(tts.getLastSpokenText());
        // 61 seconds of looper time reaches the next whole minute from any start time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotNull("spoken at the minute", tts.getLastSpokenText());
        // High volume was unchecked, so configure chose 0.5.
        assertEquals(0.5f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0f);

        tts.clearLastSpokenText();
        screen = Robolectric.buildActivity(SetTimeToSpeech.class).setup().get();
        // The test menu item speaks right away, without waiting for the interval.
        shadowOf(screen).clickMenuItem(R.id.test);
        assertNotNull(tts.getLastSpokenText());

        // A device with the system's speech settings.
        ComponentName ttsSettings = new ComponentName("com.android.settings", "com.android.settings.TtsSettings");
        IntentFilter filter = new IntentFilter("com.android.settings.TTS_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers the system speech settings activity and its filter, so the settings intent
        // resolves and is started.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(ttsSettings);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(ttsSettings, filter);
        shadowOf(screen).clickMenuItem(R.id.settings);
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void clockTicksOnlyWhileStartedAndTheFadeUncoversIt() {
        ActivityController<SetShow> controller = Robolectric.buildActivity(SetShow.class).setup();
        SetShow screen = controller.get();
        // The tick task is posted once the screen has started.
        assertTrue(screen.handler.hasCallbacks(screen.refreshTask));

        // Takes a snapshot of the clock; the fade then, after one second, clears the overlay
        // image's background and drops the snapshot.
        screen.updateBackground();
        assertNotNull(screen.snapshot);
        screen.animateClockFade();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(screen.animImage.getBackground());
        assertNull(screen.snapshot);

        // Stopping removes the tick task, so the clock does not redraw while not visible.
        controller.pause().stop();
        assertFalse(screen.handler.hasCallbacks(screen.refreshTask));
    }
}
