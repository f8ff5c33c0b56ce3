/*
 * Screen for spoken-time settings: an interval spinner built from the time_interval string array,
 * and checkboxes for double tap and high volume. onCreate turns the labels into minute values and
 * selects the entry that matches clock.settings.ttsInterval. Ok saves the chosen minute value and
 * both flags, then refreshes TtsHelper and finishes. The options menu opens the system speech
 * settings or speaks a test.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import tts.TtsHelper;

import app.widget.ClockBaseActivity;
import app.widget.SetTimeToSpeechCheckListener;

import ads.AdHelper;

public class SetTimeToSpeech extends ClockBaseActivity {

	/**
	 * Parallel to intervalLabels. Entry 0 is never parsed and keeps the default 0.
	 */
	public int[] intervalValues;
	public String[] intervalLabels;
	public Spinner intervalSpinner;

	public void onClick(View view) {

		int id = view.getId();

		if (id == R.id.ok) {

			// Спинер времени.
			int timeInterval = this.intervalSpinner.getSelectedItemPosition();

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			preferences.edit().putInt("tts_by_interval", this.intervalValues[timeInterval])
					.putBoolean("tts_double_tap", clock.settings.ttsDoubleTap)
					.putBoolean("tts_high_sound_volume", clock.settings.ttsHighVolume).apply();

			AdHelper.loadAd(this);
			TtsHelper.refresh(this);
			finish();

		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.intervalLabels = getResources().getStringArray(R.array.time_interval);
		this.intervalValues = new int[this.intervalLabels.length];

		String minutes = getString(R.string.minutes);
		// substring(0, 1) throws on an empty string, so the first letter is taken only when there
		// is one.
		if (minutes.length() > 0) {
			minutes = minutes.substring(0, 1);
		}

		int timePosition = 0;
		for (int i = 0; i < this.intervalLabels.length; i++) {

			if (i != 0) {
				// Every label after the first must be integer text, or parseInt throws
				// NumberFormatException. For example, "15" gives value 15 and, if the minutes
				// string starts with "m", the label "15 m.".
				this.intervalValues[i] = Integer.parseInt(this.intervalLabels[i]);
				this.intervalLabels[i] = this.intervalLabels[i] + " " + minutes + ".";
			}

			// If no value matches, position 0 stays selected. If several match, the last one wins.
			if (this.intervalValues[i] == clock.settings.ttsInterval)
				timePosition = i;

		}

		// По времени.
		this.intervalSpinner = findViewById(R.id.interval);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.intervalLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.intervalSpinner.setAdapter(adapter);
		this.intervalSpinner.setSelection(timePosition);

		// Проверка по двойному нажатию (ttsDoubleTap).
		CheckBox checkBox = findViewById(R.id.by_double_tap);
		checkBox.setChecked(clock.settings.ttsDoubleTap);
		// Listeners are attached after setChecked, so setup does not fire them.
		checkBox.setOnCheckedChangeListener(new SetTimeToSpeechCheckListener(this, 0));

		// Высокий уровень звука (ttsHighVolume).
		checkBox = findViewById(R.id.high_sound_volume);
		checkBox.setChecked(clock.settings.ttsHighVolume);
		checkBox.setOnCheckedChangeListener(new SetTimeToSpeechCheckListener(this, 1));

	}

	@Override
	public final int getLayoutResId() {
		return R.layout.set_time_to_speech;
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tts, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.settings) {

			Intent intent = new Intent();
			intent.setAction("com.android.settings.TTS_SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Without a matching activity startActivity would throw ActivityNotFoundException, so
			// the intent is launched only when something resolves it.
			if (intent.resolveActivity(getPackageManager()) != null)
				startActivity(intent);

		} else if (id == R.id.test) {
			// Озвучить время в тестовом режиме.
			TtsHelper.speakTest();
		}

		// Both handled items still fall through to the default handling.
		return super.onOptionsItemSelected(item);

	}

}
