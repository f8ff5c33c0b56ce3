/*
 * Help screen with a single listener: a click on the widget_help view goes to a HelpClickListener
 * built with this activity.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.app.Activity;
import android.os.Bundle;

import app.widget.HelpClickListener;

/**
 * Help text, with a button that opens the widget help.
 */
public class ActivityHelp extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.widget_help).setOnClickListener(new HelpClickListener(this));
    }
}
