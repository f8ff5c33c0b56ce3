/*
 * Screen choosing what the widget shows. There is one spinner per entry in
 * clock.settings.slotIndices, each with a five-item list, and checkboxes for the digital clock,
 * second hand, dark style and gray text. The logo text field is filled but hidden. onCreate sets
 * every control from clock.settings and then attaches listeners built with this activity. Ok
 * writes all values to the default shared preferences, updates every widget, then loads an ad and
 * finishes.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import textutil.StringUtils;

import java.util.ArrayList;

import app.widget.CheckListener;
import app.widget.ClockBaseActivity;
import app.widget.LogoTextWatcher;
import app.widget.SpinnerListener;
import app.widget.WidgetUtils;

import ads.AdHelper;

public class SetShow extends ClockBaseActivity {

    /**
     * A slot value is a position in this list, since onCreate passes slotIndices[i] straight to
     * setSelection. Reordering the items would change the meaning of values already saved.
     */
    public final ArrayList<String> spinnerItems = new ArrayList<>();
    /**
     * One spinner per slot, filled in slot order in onCreate.
     */
    public Spinner[] spinners;

    @Override
    public final int getLayoutResId() {
        return R.layout.set_show;
    }

    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.ok) {

            SharedPreferences prefs;
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            SharedPreferences.Editor editor;
            editor = prefs.edit();

            // Сохранение настроек виджета.
            for (int i = 0; i < clock.settings.slotIndices.length; i++)
                editor.putInt(StringUtils.indexedKey("slot_", i),clock.settings.slotIndices[i]);

            editor.putBoolean("show_digital_clock", clock.settings.showDigitalClock);
            editor.putBoolean("show_second_hand", clock.settings.showSecondHand);
            editor.putBoolean("gray_text", clock.settings.grayText);
            editor.putBoolean("dark_style", clock.settings.darkStyle);

            editor.putString("logo_text", clock.settings.logoText);

            editor.apply();

            // Обновление всех виджетов на экране.
            WidgetUtils.updateWidgets(this, AppWidgetManager.INVALID_APPWIDGET_ID);

            // Показ рекламы, завершение работы.
            AdHelper.loadAd(this);
            finish();

        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Resources resources;
        resources = getResources();

        // Массив элементов выпадающего списка.
        spinnerItems.add("\u2500");
        spinnerItems.add(getString(R.string.day_of_week));
        spinnerItems.add(getString(R.string.battery));
        spinnerItems.add(getString(R.string.month));
        spinnerItems.add(getString(R.string.day_of_month));

        ArrayAdapter<String> adapter;
        // A single adapter serves all spinners, because the item list never changes after
        // onCreate.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Все выпадающие списки на экране.
        spinners = new Spinner[clock.settings.slotIndices.length];

        for (int i = 0; i < clock.settings.slotIndices.length; i++) {
            String spinnerName = StringUtils.indexedKey("spinner_", i);
            // The id is looked up by name at runtime. getIdentifier returns 0 when no view id has
            // that name, so the layout must define a spinner_ id for every slot index or the next
            // lines fail on a null view.
            int resource = resources.getIdentifier(spinnerName, "id", getPackageName());
            spinners[i] = findViewById(resource);
            spinners[i].setAdapter(adapter);
            // The stored value is used directly as a list position, so it must lie in 0..4 for the
            // five items.
            spinners[i].setSelection(clock.settings.slotIndices[i]);
            // Attached after setSelection, but a Spinner can still report its initial selection to
            // the listener once it is laid out.
            spinners[i].setOnItemSelectedListener(new SpinnerListener(this, i));
        }

        EditText editText;

        // Текст логотипа.
        editText = findViewById(R.id.logo_text);
        editText.setText(clock.settings.logoText);
        // The watcher is added after setText, so the initial text does not reach it.
        editText.addTextChangedListener(new LogoTextWatcher(this));
        // Поле текста логотипа скрыто.
        editText.setVisibility(View.GONE);

        // CheckBox, показ электронных часов.
        CheckBox checkBox;
        checkBox = findViewById(R.id.show_digital_clock);
        checkBox.setChecked(clock.settings.showDigitalClock);
        // Each checkbox is set before its listener is attached, so setup does not fire the
        // listener.
        checkBox.setOnCheckedChangeListener(new CheckListener(this, 0));

        // CheckBox, показ секундной стрелки.
        checkBox = findViewById(R.id.show_second_hand);
        checkBox.setChecked(clock.settings.showSecondHand);
        checkBox.setOnCheckedChangeListener(new CheckListener(this, 1));

        // Тёмный стиль.
        checkBox = findViewById(R.id.dark_style);
        checkBox.setChecked(clock.settings.darkStyle);
        checkBox.setOnCheckedChangeListener(new CheckListener(this, 2));

        // CheckBox, серый текст.
        checkBox = findViewById(R.id.gray_text);
        checkBox.setChecked(clock.settings.grayText);
        checkBox.setOnCheckedChangeListener(new CheckListener(this, 3));

    }

}
