/*
 * Screen for picking the clock's background and secondary colours. Each colour button's view id
 * doubles as the request code for the picker dialog. A picked colour therefore updates the
 * matching setting, the button's tint and the preview. OK writes both colours and refreshes the
 * widgets before closing.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import ads.AdHelper;

import app.widget.ClockBaseActivity;
import app.widget.ColorPickerDialog;
import app.widget.ColorPickerListener;
import app.widget.WidgetUtils;

public class SetColor extends ClockBaseActivity
		implements ColorPickerListener {

	@Override public final int getLayoutResId() {

		return R.layout.set_color;
	}

	/**
	 * Colours the button's icons with the chosen colour at full alpha. For example, 0x00FF0000 is
	 * drawn as 0xFFFF0000, so even a transparent choice stays visible on the button.
	 */
	public final void tintButton(int buttonId, int color) {
		Button button = findViewById(buttonId);

		for (Drawable drawable : button.getCompoundDrawablesRelative()) {
			if (drawable != null) {
				drawable.setColorFilter(new PorterDuffColorFilter(
						0xFF000000 | color, PorterDuff.Mode.SRC_IN));
			}
		}
	}

	/**
	 * The request code travels in the dialog arguments so the result can be matched to its button.
	 */
	public final void showColorDialog(int requestCode , int title, int color) {
		ColorPickerDialog dialog = new ColorPickerDialog();
		Bundle arguments = new Bundle();
		arguments.putString("title", getString(title));
		arguments.putInt("color", color);
		arguments.putInt("request_code", requestCode);
		dialog.setArguments(arguments);
		dialog.show(getFragmentManager(), "color");
	}

	/**
	 * The picked colour of the button whose id is the request code.
	 */
	@Override public final void onColorPicked(int requestCode, int color) {
		updateBackground();
		// Any request code other than color_back is treated as the secondary colour. Only the
		// background change needs the background image rebuilt.
		if (requestCode == R.id.color_back) {
			clock.settings.backColor = color;
			loadBackground();
		} else {
			clock.settings.secondaryColor = color;
		}
		tintButton(requestCode, color);
		animateClockFade();
	}

	@Override public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Tints the buttons with the stored colours so they match the preview when the screen
		// opens.
		tintButton(R.id.color_secondary, clock.settings.secondaryColor);
		tintButton(R.id.color_back, clock.settings.backColor);
	}

	public void onClick(View v) {

		int requestCode;
		int titleId, color;

		switch (v.getId()) {
			case R.id.ok:
				SharedPreferences sharedPreferences =
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = sharedPreferences.edit();

				editor.putInt("color_back", clock.settings.backColor);
				editor.putInt("color_secondary", clock.settings.secondaryColor);

				// apply updates the in-memory preferences at once, so the widget refresh that
				// follows already sees the new colours.
				editor.apply();

				WidgetUtils.updateWidgets(this, AppWidgetManager.INVALID_APPWIDGET_ID);

				AdHelper.showAd(this);
				finish();
				return;
			case R.id.color_back:
				requestCode = v.getId();
				titleId = R.string.color_back;
				color = clock.settings.backColor;
				break;
			case R.id.color_secondary:
				requestCode = v.getId();
				titleId = R.string.pref_color_secondary;
				color = clock.settings.secondaryColor;
				break;
			// Other views return early, so no dialog opens for them.
			default:
				return;
		}

		showColorDialog(requestCode, titleId, color);
	}
}
