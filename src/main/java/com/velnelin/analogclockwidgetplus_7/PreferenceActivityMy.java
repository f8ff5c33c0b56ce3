/*
 * Builds the settings screen from the preferences XML and adjusts it for the store build. The
 * market_kind resource chooses the developer-page links: the "plus" developer entry survives only
 * when market_kind is 0, and the live wallpaper entry is removed when that feature is unsupported.
 * A PreferenceChangeHandler is attached to the widget size list, and the action bar's back arrow
 * closes the screen.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import app.widget.PreferenceChangeHandler;
import app.widget.WidgetUtils;

public class PreferenceActivityMy extends PreferenceActivity {

	@Override public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.preference_parent);
		addPreferencesFromResource(R.xml.preferences);

		String adsUrl;

		// Unlike Main, value 0 is explicit here and the default branch covers 2 and any other
		// value. For those, the app_gallery_id string is placed between URL-encoded "|"
		// separators.
		switch (getResources().getInteger(R.integer.market_kind)) {
			case 0:
				adsUrl = "https://play.google.com/store/apps/developer?id=Example-Dev";
				break;
			case 1:
				adsUrl = "samsungapps://SellerDetail/YOUR_SELLER_ID";
				break;
			case 3:
				adsUrl = "rustore://apps.rustore.ru/developer/YOUR_DEVELOPER_ID";
				break;
			default:
				adsUrl = "https://appgallery.huawei.com/tab/appdetailCommon%7CC"
						+ getString(R.string.app_gallery_id) + "%7C"
						+ "automore%7Cdoublecolumncardwithstar%7C903547";
				break;
		}

		Preference marketMy = findPreference("more_app");

		// An empty URL leaves the entry visible but disabled instead of attaching an intent to it.
		if (adsUrl.length() == 0)
			marketMy.setEnabled(false);
		else {
			marketMy.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(adsUrl)));
		}

		marketMy = findPreference("more_apps_plus");
		String uri = null;

		// The second developer link exists only when market_kind is 0. In every other case the
		// entry is removed from the "ads_more_app" category rather than disabled.
		if (getResources().getInteger(R.integer.market_kind) == 0)
			uri = "https://play.google.com/store/apps/developer?id=ExampleDev.example";

		if (uri == null) {
			PreferenceCategory categoryMy = (PreferenceCategory)
					findPreference("ads_more_app");
			categoryMy.removePreference(marketMy);
		} else {
			marketMy.setTitle(getString(R.string.more_app) + " +");
			marketMy.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri)));
		}

		marketMy = findPreference("ads_app");

		// This link is the store URL prefix joined to a fixed package name, so it follows
		// whichever store WidgetUtils reports.
		marketMy.setIntent(
				new Intent(Intent.ACTION_VIEW).setData(
						Uri.parse(
								WidgetUtils.getMarketUrl(this)
										.concat("com.example.solitaire")
						)));

		ListPreference listPreferenceMy =
				(ListPreference) findPreference("app_widget_size_kind");
		listPreferenceMy.setOnPreferenceChangeListener(
				new PreferenceChangeHandler(this));

		// The entry is removed, not disabled, so users on devices without live wallpaper never see
		// it.
		if (!ApplicationMy.liveWallpaperSupported) {
			PreferenceScreen presetsScreen = getPreferenceScreen();
			presetsScreen.removePreference(findPreference("live_wallpaper"));
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
	}


	/**
	 * Returns true without inflating any menu, so the action bar shows only the home arrow.
	 */
	@Override public final boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override public final boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow simply finishes this activity, returning to whatever screen opened it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
