/*
 * Main activity of the clock app: it shows the clock screen from ClockBaseActivity and routes
 * options-menu choices to the floating clock, screen saver settings, full-screen view, widget
 * pinning, live wallpaper setup, sharing, store rating and help. onCreate registers two things:
 * the activity as a listener on default shared preferences, and a ClockReceiver for the
 * "ACTION_SET_WIDGET" broadcast that the widget-pin callback sends. onDestroy unregisters both.
 * Each preference change reloads the clock settings, with the preview forced to zero offsets and
 * 97 percent size. A successful return from the wallpaper request triggers an ad.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import compat.ReceiverCompat;

import ads.AdHelper;

import menu.MenuIconHelper;

import app.widget.ApiCompat;
import app.widget.ClockBaseActivity;
import app.widget.WidgetUtils;

import receivers.ClockReceiver;

public class Main extends ClockBaseActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override public final int getLayoutResId() {
		return R.layout.main;
	}

	/**
	 * Always returns true, even for ids not matched below, so menu selections never fall through
	 * to the superclass handler.
	 */
	@Override public final boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;

		switch (item.getItemId()) {
			case R.id.set_floating:
				intent = new Intent(this, SetTopmost.class);
				startActivity(intent);
				break;
			case R.id.screen_saver:
				try {
					// Devices without a screen saver settings screen throw
					// ActivityNotFoundException, which is turned into a short "not supported"
					// toast.
					intent = new Intent(Settings.ACTION_DREAM_SETTINGS)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (ActivityNotFoundException ignored) {
					Toast.makeText(this, R.string.not_supported, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.full_screen:
				intent = new Intent(this, ActivityFullScreen.class);
				startActivity(intent);
				break;
			case R.id.set_app_widget:
				if (ApplicationMy.widgetsSupported) {
					// Direct pinning needs both the app-level flag and API 26; otherwise the user
					// is sent to the WidgetHelp screen with manual instructions.
					if (ApplicationMy.pinWidgetSupported && Build.VERSION.SDK_INT >= 26) {
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
						ComponentName widget = new ComponentName(
								getPackageName(), AppWidgetProviderMy.class.getName()
						);
						// The broadcast action matches the filter registered in onCreate, so the
						// activity's receiver hears when pinning completes. FLAG_IMMUTABLE is
						// needed because newer Android versions require every PendingIntent to
						// state its mutability.
						PendingIntent callback = PendingIntent.getBroadcast(
								this, 0, new Intent("ACTION_SET_WIDGET"),
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
						);
						ApiCompat.requestPinWidget(appWidgetManager, widget, callback);
						// Breaking here skips the WidgetHelp fallback that older or unsupported
						// launchers get.
						break;
					}
					intent = new Intent(this, WidgetHelp.class);
					startActivity(intent);
				} else
					Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
				break;
			case R.id.set_as_wallpaper:
				if (ApplicationMy.liveWallpaperSupported) {
					try {
						// The first attempt opens a preview of this app's wallpaper service
						// directly. If no activity handles it, the code falls through to the
						// generic live wallpaper chooser. Both use request code 1, which
						// onActivityResult checks.
						intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						intent.putExtra(
								WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
								new ComponentName(this, WallpaperServiceGL.class)
						);
						startActivityForResult(intent, 1);
						break;
					} catch (ActivityNotFoundException ignored) {}

					try {
						intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						startActivityForResult(intent, 1);
					} catch (ActivityNotFoundException ignored) {
						Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
					}
				} else
					Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
				break;
			case R.id.share:
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");

				// Shared text is the app name, a blank line, then the store URL prefix from
				// WidgetUtils joined to the package name.
				intent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.app_name) + "\n\n" + Uri.parse(
								WidgetUtils.getMarketUrl(this) + getPackageName()
						)
				);

				intent = Intent.createChooser(intent, getString(R.string.share));
				startActivity(intent);
				break;
			case R.id.rate_us:
				intent = null;

				// The market_kind resource picks the store: 1, 2 and 3 get store-specific intents,
				// and any other value opens the web store page. Every branch assigns intent, so it
				// is non-null at the putExtra calls.
				switch (getResources().getInteger(R.integer.market_kind)) {
					case 1:
						intent = new Intent("com.sec.android.app.samsungapps.REVIEW");
						break;
					case 2:
						intent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(
								"appmarket://details?id=" + getPackageName()
						));
						break;
					case 3:
						intent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(
								"rustore://apps.rustore.ru/app/" + getPackageName()
						));
						break;
					default:
						intent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(
								"https://play.google.com/store/apps/details?id="
										+ getPackageName()
						));
				}

				intent.putExtra("packageName", getPackageName());
				intent.putExtra("fromMenu", true);

				try {
					startActivity(intent);
				} catch (ActivityNotFoundException ignored) {
					// Shown when no installed app can open the chosen store link.
					Toast.makeText(this, ":(", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.help:
				intent = new Intent(this, ActivityHelp.class);
				startActivity(intent);
				break;
		}
		return true;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ok)
			startActivity(new Intent(this, PreferenceActivityMy.class));
	}


	/**
	 * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
	 */
	public ClockReceiver receiver;

	@Override public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);

		receiver = new ClockReceiver(3, this);

		IntentFilter filter = new IntentFilter("ACTION_SET_WIDGET");

		// From API 34 a receiver registered at runtime needs an explicit export flag, so
		// registration goes through ReceiverCompat there.
		if (Build.VERSION.SDK_INT >= 34)
			ReceiverCompat.registerExported(this, receiver, filter);
		else
			registerReceiver(receiver, filter);
	}

	@Override public final void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);

		// Must pair with the registration in onCreate; otherwise the receiver and the preference
		// listener would keep referencing a destroyed activity.
		unregisterReceiver(receiver);

		super.onDestroy();
	}

	@Override public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);

		if (Build.VERSION.SDK_INT >= 28)
			MenuIconHelper.forceIcons(menu);

		return true;
	}

	@Override public final void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

		// Settings are reloaded, then the offsets and size are overridden. This keeps the main
		// preview centred at 97 percent whatever alignment and size are stored.
		clock.settings.loadPreferences(getApplicationContext(), false);
		clock.settings.offsetY =
				clock.settings.offsetX = 0;
		clock.settings.sizePercent = 97;

		// Only the image and background colour keys need the background redrawn; other keys just
		// change clock settings.
		if (key.equals("image_update") || key.equals("color_back"))
			loadBackground();
	}

	@Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the live wallpaper request, so an ad follows only a completed
		// wallpaper setup.
		if (resultCode == RESULT_OK && requestCode == 1)
			AdHelper.showAd(this);
	}
}
