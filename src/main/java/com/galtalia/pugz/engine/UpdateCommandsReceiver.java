package com.galtalia.pugz.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.location.UpdateLocationService;
import com.galtalia.pugz.weather.WeatherUpdateService;
import com.galtalia.pugz.widget.WidgetProvider;

/**
 * Runs one step of a refresh for each "update_code": 0 a location is ready, so the weather is
 * fetched; 1 a refresh starts with the location; 2 the weather is ready, so the widgets redraw.
 */
public class UpdateCommandsReceiver extends BroadcastReceiver {

    public static final String EXTRA_UPDATE_CODE = "update_code";
    public static final String EXTRA_TRIGGERED_BY_USER = "triggered_by_user";

    public static void executeUpdate(Context context, int code) {
        Intent intent = new Intent(context, UpdateCommandsReceiver.class);
        intent.putExtra(EXTRA_UPDATE_CODE, code);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the manifest's date, time and time zone broadcasts carry an action.
        if (intent.getAction() != null) {
            WidgetProvider.updateDate(context);
            return;
        }
        if (intent.getBooleanExtra(EXTRA_TRIGGERED_BY_USER, false)) {
            DataStorage.with(context).setNeedsUpdateFlag();
        }
        switch (intent.getIntExtra(EXTRA_UPDATE_CODE, -1)) {
            case 0:
                context.startService(new Intent(context, WeatherUpdateService.class));
                break;
            case 1:
                context.startService(new Intent(context, UpdateLocationService.class));
                break;
            case 2:
                WidgetProvider.updateWeatherAndLocation(context);
                break;
        }
    }
}
