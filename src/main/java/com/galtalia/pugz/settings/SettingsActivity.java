/*
 * Builds the settings list, asks for location permission when automatic location is on, and opens
 * the how-to-add guide when no widget is placed. It takes a snapshot of the settings state on
 * create. Each time the screen pauses with a different state, it redraws the widgets and restarts
 * the refresh from the location step.
 */
package com.galtalia.pugz.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.galtalia.pugz.R;
import com.galtalia.pugz.engine.UpdateCommandsReceiver;
import com.galtalia.pugz.howtoadd.HowToAddActivity;
import com.galtalia.pugz.util.Permissions;
import com.galtalia.pugz.widget.WidgetProvider;

/**
 * The launcher screen. Changes made here reach the widgets when the user leaves it.
 */
public class SettingsActivity extends AppCompatActivity {

    private SettingsAdapter adapter;
    /**
     * Settings state as of the last widget refresh from this screen, compared with equals in
     * onPause.
     */
    private SettingsProvider.SettingsState openedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingsAdapter();
        list.setAdapter(adapter);

        SettingsProvider settings = SettingsProvider.instance();
        openedState = settings.getState();
        if (settings.isAutomaticLocation()) {
            Permissions.askForLocation(this);
        }
        if (!WidgetProvider.hasWidgetOnScreen(this)) {
            startActivity(new Intent(this, HowToAddActivity.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SettingsProvider.SettingsState state = SettingsProvider.instance().getState();
        if (!state.equals(openedState)) {
            // Storing the new state keeps the next pause from refreshing again when nothing has
            // changed since.
            openedState = state;
            WidgetProvider.triggerFullUpdate(this);
            // Code 1 starts UpdateLocationService, which begins a refresh with a new location.
            UpdateCommandsReceiver.executeUpdate(this, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so a grant counts only when it is for the first
        // permission asked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Granted now, so this only dismisses the no-location notice.
            Permissions.askForLocation(this);
            UpdateCommandsReceiver.executeUpdate(this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is told before the activity's own teardown runs.
        adapter.onDestroy();
        super.onDestroy();
    }
}
