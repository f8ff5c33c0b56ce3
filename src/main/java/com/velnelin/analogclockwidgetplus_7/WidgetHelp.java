/*
 * Help screen for the widget. It shows the widget_help layout with a banner ad and an up arrow in
 * the action bar, and closes when any options item is selected.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.yandex.mobile.ads.banner.BannerAdView;

import ads.AdHelper;

public class WidgetHelp extends Activity {
	
    @Override
    public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.widget_help);

        BannerAdView bv;
        bv = findViewById(R.id.yandex_view);

        AdHelper.setupBanner(bv, true);

		ActionBar bar;
		bar = getActionBar();
		if (bar != null) {
			bar.setHomeAsUpIndicator(R.drawable.ic_back);
			bar.setDisplayHomeAsUpEnabled(true);
		}

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated still lets the action bar handle the up arrow
        // through onOptionsItemSelected.
        return true;
    }

	/**
	 * Действие при нажатии на стрелку возврата.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return super.onOptionsItemSelected(item);
	}

}
