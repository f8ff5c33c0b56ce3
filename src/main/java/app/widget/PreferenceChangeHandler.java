/*
 * Refreshes the app widgets when an attached preference changes, then returns true so the
 * preference accepts and stores the new value.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.preference.Preference;

import com.velnelin.analogclockwidgetplus_7.PreferenceActivityMy;

/**
 * Preference change listener that updates the widgets and accepts the new value.
 */
public final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
    public final PreferenceActivityMy activity;

    public PreferenceChangeHandler(PreferenceActivityMy activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the application context and INVALID_APPWIDGET_ID are passed on; preference and
        // newValue are not used here.
        WidgetUtils.updateWidgets(activity.getApplicationContext(), AppWidgetManager.INVALID_APPWIDGET_ID);
        return true;
    }
}
