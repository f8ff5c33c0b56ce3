/*
 * Widget configure activity: onCreate reads the widget id and sets a cancel result at once, and
 * the check box edits showSecondHand in the loaded settings. The OK click stores that flag,
 * redraws the widget and returns OK.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import app.widget.ClockBaseActivity;
import app.widget.WidgetConfigCheckListener;
import app.widget.WidgetUtils;

/**
 * Configure screen of a new widget: the second hand on or off. Leaving without OK cancels the
 * widget.
 */
public class ActivityWidgetConfig extends ClockBaseActivity {

    public int appWidgetId;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_widget_config;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra, the id is INVALID_APPWIDGET_ID.
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // Both results carry the widget id, as the widget host expects.
        setResult(RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));

        CheckBox check = findViewById(R.id.show_second_hand);
        check.setChecked(clock.settings.showSecondHand);
        check.setOnCheckedChangeListener(new WidgetConfigCheckListener(this, 0));
    }

    public void onClick(View v) {
        // Only the OK view acts; other clicks are ignored.
        if (v.getId() == R.id.ok) {
            WidgetUtils.getPrefs(this).edit()
                    .putBoolean("show_second_hand", clock.settings.showSecondHand).apply();
            WidgetUtils.updateWidgets(this, appWidgetId);
            setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
            finish();
        }
    }
}
