/*
 * Screen for the always-on-top clock: a switch that turns it on or off, and a seek bar for its
 * size. It extends plain Activity, so it sets its own layout and banner and reads a fresh
 * ClockSettings from preferences in onCreate and again in onResume. While resumed, updateReceiver
 * listens for "UPDATE", the action TileServiceMy sends after toggling the tile. Re-reading in
 * onResume keeps the switch in step with toggles made while the screen was paused.
 * onActivityResult offers a one-time quick-tile hint once drawing over other apps is allowed.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.Switch;

import com.yandex.mobile.ads.banner.BannerAdView;

import app.widget.ApiCompat;
import app.widget.ClockSettings;
import app.widget.FontBoldListener;
import app.widget.SeekBarListener;
import app.widget.WidgetUtils;

import ads.AdHelper;

import receivers.ClockReceiver;

public class SetTopmost extends Activity {

	public static final int INITIAL_VALUE = 0;

    public final ClockReceiver updateReceiver;

    public Switch topmostSwitch;
    public SeekBar sizeSeekBar;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Because N is later than M, on API 24 and above this comes down to the overlay permission
        // check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)))
            WidgetUtils.showOnceDialog(this, "quick_tile_hint");

    }

    public SetTopmost() {
        super();
        // Built once with this activity, so onPause can unregister the same instance onResume
        // registered.
        this.updateReceiver = new ClockReceiver(6, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_topmost);

        BannerAdView banner;
        banner = findViewById(R.id.yandex_view);

        AdHelper.setupBanner(banner, false);

        ClockSettings cs;
        cs = new ClockSettings();
        cs.loadPreferences(this, false);

        this.topmostSwitch = findViewById(R.id.on);
        this.topmostSwitch.setChecked(cs.topmostOn);
        this.topmostSwitch.setOnCheckedChangeListener(new FontBoldListener(this, 2));

        this.sizeSeekBar = findViewById(R.id.size);
        this.sizeSeekBar.setMax(208);
        // The bar stores topmostSize minus 48, and a maximum of 208 makes the top size 48 + 208 =
        // 256. For example, size 100 is progress 52.
        this.sizeSeekBar.setProgress(cs.topmostSize - 48);
        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
        // The size controls start enabled only when the switch is on.
        this.sizeSeekBar.setEnabled(this.topmostSwitch.isChecked());
        findViewById(R.id.tv_size).setEnabled(this.topmostSwitch.isChecked());

        ActionBar actionBar;
        actionBar = getActionBar();

        // Стрелка для возврата.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; the two must stay balanced.
        unregisterReceiver(updateReceiver);
    }

    @Override
    public final void onResume() {

        super.onResume();

        IntentFilter filter = new IntentFilter("UPDATE");

        // From API 33 a receiver for broadcasts that are not from the system must declare whether
        // it is exported, so that path goes through ApiCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ApiCompat.registerTopmostReceiver(this, updateReceiver, filter);
        else
            registerReceiver(updateReceiver, filter);

        ClockSettings cs;
        cs = new ClockSettings();
        cs.loadPreferences(this, false);

        // The switch listener is already attached, so if the stored state differs, this call fires
        // it.
        this.topmostSwitch.setChecked(cs.topmostOn);

    }


    /**
     * Действие при нажатии на стрелку возврата.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Runs for any item, and only the home arrow can be selected since no menu is inflated.
        finish();
        return super.onOptionsItemSelected(item);

    }

}
