/*
 * Lets the user choose how often the clock speaks the time and whether a double tap speaks it,
 * then saves both choices to default shared preferences. onCreate loads the stored settings into
 * m, turns the interval string array into parallel label and value arrays, and preselects the
 * stored values in the spinner and checkbox. The OK click writes the chosen value and checkbox
 * state. The options menu opens the system speech settings, opens the store page of the Google
 * speech engine, or runs a test that speaks the time.
 */
package style_7.analogclockwidgetplus_7pro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import common.clock.ClockSettings;

import com.velnelin.analogclockwidgetplus_7.R;

public class SetTimeToSpeech extends Activity {

    public ClockSettings m = new ClockSettings();
    public String [] samples;
    public int [] intervalValues;
    public Spinner intervalSpinner;
    public CheckBox doubleTapCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_time_to_speech);

        m.load(PreferenceManager.getDefaultSharedPreferences(this));

        samples = getResources().getStringArray(R.array.time_interval);

        // intervalValues runs parallel to samples; entry 0 is never parsed, so its value stays 0
        // and its label is shown unchanged.
        intervalValues = new int [samples.length];

        String minutes = getString(R.string.minutes);
        // Only the first character of the minutes word is kept, so a sample "15" is shown as "15",
        // a space, that character and a dot.
        if (minutes.length() > 0) minutes = minutes.substring(0, 1);

        int initIndex = 0;
        for (int i = 0; i< samples.length; i++) {
            if (i != 0) {
                intervalValues[i] = Integer.parseInt(samples[i]);
                samples[i] = samples[i] + " " + minutes + ".";
            }

            // initIndex stays 0 when no value equals the stored interval; if several values match,
            // the last one wins.
            if (intervalValues[i] == m.ttsInterval) {
                initIndex = i;
            }
        }

        intervalSpinner = (Spinner) findViewById(R.id.interval);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, samples);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        intervalSpinner.setAdapter(arrayAdapter);
        intervalSpinner.setSelection(initIndex);

        doubleTapCheckBox = (CheckBox) findViewById(R.id.by_double_tap);
        doubleTapCheckBox.setChecked(m.ttsDoubleTap);
    }

    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ok:
                // The saved value is looked up by spinner position in intervalValues, not parsed
                // from the label text; m itself is not updated here.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putInt("tts_by_interval", intervalValues[intervalSpinner.getSelectedItemPosition()])
                    .putBoolean("tts_double_tap", doubleTapCheckBox.isChecked())
                    .apply();
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.settings:
                intent = new Intent();
                intent.setAction("com.android.settings.TTS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Both external intents start only when some activity can handle them, so a
                // missing settings screen or store app is silently ignored.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;

            case R.id.install:
                Uri uri = Uri.parse("market://details?id=com.google.android.tts");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;

            // The test speaks through m, which holds the settings loaded in onCreate, not the
            // unsaved choices on screen.
            case R.id.test:
                m.speakTime(this);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
