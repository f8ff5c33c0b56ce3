/*
 * Screen for choosing the clock's font and bold style. onCreate adds seven radio buttons with a
 * sample time string. Each button at index i is previewed in the typeface WidgetUtils makes for
 * index i and the current bold flag. The checkbox and radio group hand changes to their listeners.
 * OK stores the bold flag and font index, refreshes the widgets and closes.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ads.AdHelper;

import app.widget.ClockBaseActivity;
import app.widget.FontBoldListener;
import app.widget.FontIndexListener;
import app.widget.WidgetUtils;

public class SetFont extends ClockBaseActivity {

	@Override public final int getLayoutResId() {
		return R.layout.set_font;
	}

	public static final int defaultFontIndex = 0;
	public RadioGroup fontGroup;

	/**
	 * Expects the seven radio buttons from onCreate to exist already; child index i always gets
	 * typeface i in the current bold state.
	 */
	public final void updateFontPreviews() {
		Typeface typeface;

		for (int i = 0; i < 7; i++) {
			typeface = WidgetUtils.createTypeface(i, clock.settings.fontBold);
			((RadioButton) fontGroup.getChildAt(i)).setTypeface(typeface);
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			SharedPreferences sharedPreferences =
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = sharedPreferences.edit();

			editor.putBoolean("font_bold", clock.settings.fontBold);
			editor.putInt("font_index", clock.settings.fontIndex);

			editor.apply();

			WidgetUtils.updateWidgets(this, AppWidgetManager.INVALID_APPWIDGET_ID);

			AdHelper.showAd(this);
			finish();
		}
	}

	@Override public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		CheckBox check = findViewById(R.id.font_bold);
		check.setChecked(clock.settings.fontBold);
		check.setOnCheckedChangeListener(new FontBoldListener(this, 0));

		fontGroup = findViewById(R.id.rg);
		RadioButton rb;
		int size = getResources()
				.getDimensionPixelSize(R.dimen.font_preview);

		// Button position equals font index, so the checked child's index is the value stored as
		// font_index.
		for (int i = 0; i < 7; i++) {
			rb = new RadioButton(this);
			rb.setText("01234:56789");
			// The dimension is already in pixels, so the text size is set in px units to avoid a
			// second density scaling.
			rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			fontGroup.addView(rb);
		}

		((RadioButton) fontGroup.getChildAt(clock.settings.fontIndex)).setChecked(true);
		// The stored index, which must be 0–6, is checked before this listener is attached, so
		// restoring it does not trigger the listener.
		fontGroup.setOnCheckedChangeListener(new FontIndexListener(this));
		updateFontPreviews();
	}
}
