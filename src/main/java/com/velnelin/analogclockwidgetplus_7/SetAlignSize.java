/*
 * Screen for adjusting the clock's size and centring it. The seek bar maps its progress onto a
 * size percentage, and the centre buttons zero one offset each. Every edit is applied to the live
 * preview. OK stores size, dx and dy, shows an ad and closes the screen.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import ads.AdHelper;

import app.widget.ClockBaseActivity;

public class SetAlignSize extends ClockBaseActivity
		implements SeekBar.OnSeekBarChangeListener {

	@Override public final int getLayoutResId() {
		return R.layout.set_align_size;
	}

	public SeekBar sizeSeekBar;
	/**
	 * Lowest selectable size: 100 minus the seek bar maximum. With a maximum of 50, progress 0–50
	 * maps to 50–100 percent.
	 */
	public int baseSize;

	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ok:
				SharedPreferences preferences =
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = preferences.edit();

				// Stores the same percentage the preview uses. For example, progress 47 with base
				// 50 saves 97.
				editor.putInt("size", sizeSeekBar.getProgress() + baseSize);

				editor.putInt("dx", clock.settings.offsetX);
				editor.putInt("dy", clock.settings.offsetY);
				editor.apply();

				AdHelper.showAd(this);
				finish();
				break;
			case R.id.center_horizontal:
				updateBackground();
				// Zero is the centred position on that axis; the other axis keeps its offset.
				clock.settings.offsetX = 0;
				animateClockFade();
				break;
			case R.id.center_vertical:
				updateBackground();
				clock.settings.offsetY = 0;
				animateClockFade();
				break;
		}
	}

	@Override public final void onProgressChanged(SeekBar seekBar, int progress,
	                                        boolean fromUser) {
		// Every edit sits between updateBackground and animateClockFade, as in onClick.
		updateBackground();
		clock.settings.sizePercent = sizeSeekBar.getProgress() + baseSize;
		animateClockFade();
	}

	@Override public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		sizeSeekBar = findViewById(R.id.seekBarSize);
		baseSize = 100 - sizeSeekBar.getMax();
		sizeSeekBar.setOnSeekBarChangeListener(this);
		// Set after the listener is attached, so the resulting onProgressChanged applies the
		// stored size to the preview. A stored size below baseSize is clamped by the seek bar to
		// progress 0.
		sizeSeekBar.setProgress(clock.settings.sizePercent - baseSize);
	}
}
