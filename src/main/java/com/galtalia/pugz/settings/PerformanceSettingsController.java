/*
 * Binds the update interval spinner, the automatic location switch and the place field, and saves
 * each change to SettingsProvider. A place that is typed and confirmed goes to
 * DecodeLocationService with a ResultReceiverWrapper, whose answer fills the field again on the
 * main thread. onDestroy detaches the controller from that receiver. The place field is shown only
 * while automatic location is off.
 */
package com.galtalia.pugz.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtalia.pugz.R;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.location.DecodeLocationService;
import com.galtalia.pugz.util.Permissions;
import com.galtalia.pugz.util.ResultReceiverWrapper;
import com.galtalia.pugz.util.Utils;
import com.galtalia.pugz.view.SwitchSettingRow;

import java.util.concurrent.TimeUnit;

/**
 * Update interval, automatic location, and the typed place used while automatic location is off.
 */
public class PerformanceSettingsController implements SettingsController,
        AdapterView.OnItemSelectedListener, SwitchSettingRow.OnCheckedChangedListener,
        TextView.OnEditorActionListener, ResultReceiverWrapper.ResultReadyListener {

    private final SettingsActivity activity;
    private final SettingsProvider settings = SettingsProvider.instance();
    /**
     * Interval choices in minutes, in the same order as update_interval_names.
     */
    private final int[] intervals;
    private EditText locationField;
    private ResultReceiverWrapper resultReceiver;

    public PerformanceSettingsController(SettingsActivity activity) {
        this.activity = activity;
        intervals = activity.getResources().getIntArray(R.array.update_intervals);
    }

    @Override
    public int getLayout() {
        return R.layout.settings_performance;
    }

    @Override
    public void bindView(View itemView) {
        Spinner interval = (Spinner) itemView.findViewById(R.id.update_interval);
        interval.setAdapter(ArrayAdapter.createFromResource(
                activity, R.array.update_interval_names, android.R.layout.simple_spinner_item));
        // The stored interval is in milliseconds and the array is in minutes, so the interval is
        // converted before matching. With no match the spinner keeps its first entry; if several
        // entries match, the last one wins.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(settings.getUpdateInterval());
        for (int i = 0; i < intervals.length; i++) {
            if (intervals[i] == minutes) {
                interval.setSelection(i);
            }
        }
        interval.setOnItemSelectedListener(this);

        SwitchSettingRow automaticLocation = (SwitchSettingRow) itemView.findViewById(R.id.switch_automatic_location);
        automaticLocation.setChecked(settings.isAutomaticLocation());
        automaticLocation.setOnCheckedChangedListener(this);

        locationField = (EditText) itemView.findViewById(R.id.location);
        // The field starts with the stored location's name, which is empty when no location is
        // stored.
        locationField.setText(DataStorage.with(activity).getCurrentLocation().getHumanReadable());
        locationField.setVisibility(Utils.visibility(!settings.isAutomaticLocation()));
        locationField.setOnEditorActionListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The saved value is the minute count taken from the array.
        settings.saveUpdateInterval(intervals[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(int rowId, boolean isChecked) {
        settings.saveAutomaticLocation(isChecked);
        locationField.setVisibility(Utils.visibility(!isChecked));
        if (isChecked) {
            // Turning automatic location on asks for the location permission right away.
            Permissions.askForLocation(activity);
        }
    }

    /**
     * The typed name is decoded off the main thread; the answer comes back on the main thread.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A new receiver is made for each confirmed entry, and only the latest one is kept for
        // onDestroy to detach.
        resultReceiver = new ResultReceiverWrapper(new Handler(Looper.getMainLooper()));
        resultReceiver.setWrapped(this);
        activity.startService(DecodeLocationService.startIntent(activity, resultReceiver, v.getText().toString()));
        // Returning true consumes the editor action, whatever key or action id triggered it.
        return true;
    }

    /**
     * The decoded name on success, the old name again on failure.
     */
    @Override
    public void onResultReady(Bundle resultData) {
        locationField.setText(resultData.getString(DecodeLocationService.KEY_LOCATION));
    }

    @Override
    public void onDestroy() {
        if (resultReceiver != null) {
            resultReceiver.setWrapped(null);
        }
    }
}
