/*
 * Binds three spinners in one settings row and writes each choice straight to SettingsProvider.
 * The format spinners show each pattern applied to the current time. Positions map back to the raw
 * pattern arrays, so the displayed samples and the stored values stay aligned by index.
 */
package com.galtalia.pugz.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galtalia.pugz.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Temperature unit, date format and time format; the formats are shown as they print now.
 */
public class AppearanceSettingsController implements SettingsController, AdapterView.OnItemSelectedListener {

    private final SettingsActivity activity;
    private final SettingsProvider settings = SettingsProvider.instance();
    private final String[] dateFormats;
    private final String[] timeFormats;

    public AppearanceSettingsController(SettingsActivity activity) {
        this.activity = activity;
        dateFormats = activity.getResources().getStringArray(R.array.date_formats);
        timeFormats = activity.getResources().getStringArray(R.array.time_formats);
    }

    @Override
    public int getLayout() {
        return R.layout.settings_appearance;
    }

    @Override
    public void bindView(View itemView) {
        // The unit spinner is selected and saved by enum ordinal, so the temperature_units array
        // must list units in TemperatureUnit's order.
        bindSpinner(itemView, R.id.temperature_unit,
                activity.getResources().getStringArray(R.array.temperature_units),
                settings.getTemperatureUnit().ordinal());
        bindSpinner(itemView, R.id.date_format, formatNow(dateFormats),
                Arrays.asList(dateFormats).indexOf(settings.getDateFormat()));
        bindSpinner(itemView, R.id.time_format, formatNow(timeFormats),
                Arrays.asList(timeFormats).indexOf(settings.getTimeFormat()));
    }

    private void bindSpinner(View itemView, int id, String[] choices, int selected) {
        Spinner spinner = (Spinner) itemView.findViewById(id);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, choices));
        spinner.setSelection(selected);
        // One listener serves all three spinners; onItemSelected tells them apart by view id.
        spinner.setOnItemSelectedListener(this);
    }

    private String[] formatNow(String[] patterns) {
        String[] samples = new String[patterns.length];
        for (int i = 0; i < patterns.length; i++) {
            // Each sample is built from the current time, so the pattern HH:mm at 14:05 shows
            // 14:05, and samples differ each time the row binds.
            samples[i] = new SimpleDateFormat(patterns[i], Locale.getDefault()).format(new Date());
        }
        return samples;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same array the samples were built from, so dateFormats[position] is
        // the pattern behind the sample the user picked.
        switch (parent.getId()) {
            case R.id.temperature_unit:
                settings.saveTemperatureUnit(position);
                break;
            case R.id.date_format:
                settings.saveDateFormat(dateFormats[position]);
                break;
            case R.id.time_format:
                settings.saveTimeFormat(timeFormats[position]);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onDestroy() {
    }
}
