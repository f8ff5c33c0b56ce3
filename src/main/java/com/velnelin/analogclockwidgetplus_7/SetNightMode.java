/*
 * Screen for night-mode options: night mode, random position, the brightness override and its
 * level, plus an auto-lock checkbox tied to device-admin state. The controls edit clock.settings
 * in memory, and refreshNightMode redraws the preview. Only ok writes the four values to
 * preferences. applyBrightness makes this window follow the override while the screen is open.
 * Admin state comes from DevicePolicyManager for BroadcastReceiverDeviceAdmin. refreshAdminState
 * runs on every resume, and adminReceiver listens for "ADMIN_UPDATE" only between onResume and
 * onPause.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.widget.ApiCompat;
import app.widget.ClockBaseActivity;
import app.widget.NightModeListener;
import app.widget.SeekBarListener;
import app.widget.WidgetUtils;

import ads.AdHelper;

import receivers.ClockReceiver;

public class SetNightMode extends ClockBaseActivity {
	
	public static final int INITIAL_VALUE = 0;

    /**
     * Created once in the constructor and kept final. unregisterReceiver in onPause must get the
     * same instance that onResume registered.
     */
    public final ClockReceiver adminReceiver;

    /**
     * Static, so it can be called with any Context. It asks the device policy service whether the
     * BroadcastReceiverDeviceAdmin component is an enabled admin.
     */
    public static boolean isAdminActive(Context context) {

        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName componentName = new ComponentName(context, BroadcastReceiverDeviceAdmin.class);

        return dpm.isAdminActive(componentName);

    }

    @Override
    public final int getLayoutResId() {
        return R.layout.set_night_mode;
    }

    public final void refreshNightMode() {

        // Применение режима night_mode.
        boolean nightMode = clock.settings.nightMode;
        boolean randomPosition = clock.settings.randomPosition;
        boolean brightnessAod = clock.settings.brightnessAod;
        int aodBrightness = clock.settings.aodBrightness;

        // loadPreferences overwrites every in-memory setting. The values this screen edits are
        // saved first and restored afterwards, so its unsaved controls survive while all other
        // settings return to their stored values.
        clock.settings.loadPreferences(this, false);

        clock.settings.nightMode = nightMode;
        clock.settings.randomPosition = randomPosition;
        clock.settings.brightnessAod = brightnessAod;
        clock.settings.aodBrightness = aodBrightness;
        // Runs after the restore, so the overrides act on this screen's unsaved values and not on
        // the stored ones.
        clock.settings.applyNightOverrides();

        // Перерисовка.
        clock.clockFace.lastMinute = -1;
        // Setting lastMinute to -1 matches no real minute, so the next ViewClock.onDraw rebuilds
        // the face. invalidate schedules that draw.
        clock.invalidate();

    }

    public final void applyBrightness() {

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // aodBrightness is read as a percent and becomes a 0..1 window brightness. For example, 40
        // gives 0.4f. Dividing by 100f keeps the result a float, where integer division would give
        // 0. BRIGHTNESS_OVERRIDE_NONE hands control back to the system level.
        params.screenBrightness = clock.settings.brightnessAod ? clock.settings.aodBrightness / 100f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        // Changing the params object alone has no effect; the window applies it only through
        // setAttributes.
        getWindow().setAttributes(params);

    }

    /**
     * Keeps the auto_block_screen checkbox equal to the real admin state. admin_on_note is shown
     * only while the admin is active, and INVISIBLE keeps its layout space.
     */
    public final void refreshAdminState() {

        CheckBox checkBox = findViewById(R.id.auto_block_screen);

        boolean active = isAdminActive(this);
        checkBox.setChecked(active);

        // Показ уведомления.
        findViewById(R.id.admin_on_note).setVisibility(active ? View.VISIBLE : View.INVISIBLE);


        checkBox = findViewById(R.id.fake_auto_block_screen);
        // Re-enabled on every refresh, whatever the admin state.
        checkBox.setEnabled(true);

    }

    public SetNightMode() {
        super();
        // The receiver is built with this activity, so the field is ready before onResume
        // registers it.
        this.adminReceiver = new ClockReceiver(5, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        CheckBox checkNight = findViewById(R.id.night_mode);
        // Each control is set from the settings before its listener is attached. This keeps
        // setChecked and setProgress from firing the listeners during setup.
        checkNight.setChecked(clock.settings.nightMode);
        checkNight.setOnCheckedChangeListener(new NightModeListener(this, 0));

        CheckBox checkRandomPosition = findViewById(R.id.set_random_position);
        checkRandomPosition.setChecked(clock.settings.randomPosition);
        checkRandomPosition.setOnCheckedChangeListener(new NightModeListener(this, 1));

        CheckBox checkAod = findViewById(R.id.is_brightness_aod);
        checkAod.setChecked(clock.settings.brightnessAod);
        checkAod.setOnCheckedChangeListener(new NightModeListener(this, 2));

        SeekBar seekAod = findViewById(R.id.brightness_aod);
        seekAod.setProgress(clock.settings.aodBrightness);
        seekAod.setOnSeekBarChangeListener(new SeekBarListener(this, 0));

        CheckBox checkAutoBlock = findViewById(R.id.fake_auto_block_screen);
        // This checkbox gets no initial state here; refreshAdminState only re-enables it.
        checkAutoBlock.setOnCheckedChangeListener(new NightModeListener(this, 3));

        // Применение нового значения night_mode.
        refreshNightMode();

        // Полная прозрачность фона, если включен night_mode.
        ImageView imageView = findViewById(R.id.iv_back);
        // Read after refreshNightMode, which keeps the screen's own nightMode value.
        imageView.setAlpha(clock.settings.nightMode ? 0f : 1f);

        // The level can be moved only while the brightness override is on.
        seekAod.setEnabled(clock.settings.brightnessAod);

        // Применение яркости.
        applyBrightness();

        // Показ режимов работы приложения.
        TextView tv = findViewById(R.id.supported_modes);
        tv.setText(getString(R.string.full_screen) + ", " + getString(R.string.live_wallpaper) + ", " + getString(R.string.screen_saver));

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The request and result codes are not examined; the admin state alone decides whether the
        // one-time note is offered.
        if (isAdminActive(this))
            WidgetUtils.showOnceDialog(this, "admin_on_note");

    }

    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.ok) {

            SharedPreferences.Editor editor;
            editor = WidgetUtils.getPrefs(this).edit();

            // Only these four values are written. Leaving any other way drops the in-memory edits,
            // and apply writes to disk in the background.
            editor.putBoolean("night_mode", clock.settings.nightMode);
            editor.putBoolean("set_random_position", clock.settings.randomPosition);
            editor.putBoolean("is_brightness_aod", clock.settings.brightnessAod);
            editor.putInt("brightness_aod", clock.settings.aodBrightness);
            editor.apply();

            AdHelper.loadAd(this);
            finish();

        }

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        unregisterReceiver(adminReceiver);
    }

    @Override
    public final void onResume() {

        super.onResume();

        IntentFilter filter = new IntentFilter("ADMIN_UPDATE");

        // From API 33, registering for a broadcast that is not from the system must state whether
        // the receiver is exported, so that path goes through ApiCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ApiCompat.registerNightModeReceiver(this, adminReceiver, filter);
        else
            registerReceiver(adminReceiver, filter);

        // Rechecked on every resume, because the admin can be switched on or off in system
        // settings while this screen is paused.
        refreshAdminState();

    }

}
