/*
 * Settings list built from an XML resource, where each listed entry opens its own editor activity
 * when tapped. The live-wallpaper and widget sections are removed according to the capability
 * flags ApplicationMy sets at process start. The action-bar up arrow closes the screen.
 */
package style_7.analogclockwidgetplus_7pro;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.velnelin.analogclockwidgetplus_7.R;

public class PreferenceActivityMy extends PreferenceActivity {

    @SuppressWarnings("all")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        // findPreference returns null for a key that is not in the XML, and these results are used
        // without a check, so the keys align_size, colors, show, font, time_to_speech and
        // settings_for_widgets must exist in the resource.
        Preference pref = findPreference("align_size");
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getApplicationContext(),
                        SetAlignSize.class);
                startActivity(intent);
                // Returning false reports the click as not handled, so any default click handling
                // for the preference still runs.
                return false;
            }
        });

        pref = findPreference("colors");
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getApplicationContext(),
                        SetColor.class);
                startActivity(intent);
                return false;
            }
        });

        pref = findPreference("show");
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getApplicationContext(),
                        SetShow.class);
                startActivity(intent);
                return false;
            }
        });

        pref = findPreference("font");
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getApplicationContext(), SetFont.class);
                startActivity(intent);
                return false;
            }
        });

        pref = findPreference("time_to_speech");
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getApplicationContext(), SetTimeToSpeech.class);
                startActivity(intent);
                return false;
            }
        });

        // This key may be absent from the XML, which is why it is the only lookup guarded against
        // null.
        pref = findPreference("custom_time_zone");
        if (pref != null) {
            pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getApplicationContext(),
                            SetTimeZone.class);
                    startActivity(intent);
                    return false;
                }
            });
        }

        pref = findPreference("settings_for_widgets");
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getApplicationContext(),
                        SetWidget.class);
                startActivity(intent);
                return false;
            }
        });

        // Removes the live-wallpaper entry from the top-level screen when the device lacks the
        // feature.
        if (!ApplicationMy.liveWallpaperSupported)
            getPreferenceScreen().removePreference(findPreference("live_wallpaper"));

        if (!ApplicationMy.widgetsSupported)
            getPreferenceScreen().removePreference(findPreference("for_widgets_only"));

        ActionBar actionBar = getActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reports a menu without inflating any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled above, and finishing returns to the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

}
