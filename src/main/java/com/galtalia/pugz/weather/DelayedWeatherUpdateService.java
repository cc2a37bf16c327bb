/*
 * Runs as the GCM one-off task that WeatherUpdateService schedules with a connected-network
 * requirement. When the stored location needs updating it only sends UpdateCommandsReceiver code
 * 1. Otherwise it queries the weather for the stored location, saves it, sends code 2 and reports
 * success, and any exception asks GCM to reschedule the task.
 */
package com.galtalia.pugz.weather;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.galtalia.pugz.data.CurrentWeather;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.data.Location;
import com.galtalia.pugz.engine.UpdateCommandsReceiver;
import com.galtalia.pugz.util.Logger;

/**
 * Отложенное обновление погоды.
 * <p></p>
 * Если location еще не определена, то ее нужно определить.
 * Иначе запросить погоду для текущей location.
 */
public class DelayedWeatherUpdateService extends GcmTaskService {
    @Override public int onRunTask(TaskParams taskParams) {
        DataStorage storage = DataStorage.with(this);
        // This value stays RESULT_FAILURE only on the location branch, which never changes it.
        int result = GcmNetworkManager.RESULT_FAILURE;

        if (storage.isLocationUpdateMandatory()) {
            //request location update
            UpdateCommandsReceiver.executeUpdate(this, 1);
        } else {
            //запросить погоду обычным способом
            Location location = storage.getCurrentLocation();
            try {
                WeatherProvider weatherProvider = new WeatherProvider();
                CurrentWeather currentWeather = weatherProvider.queryCurrentWeather(location);
                // The weather is saved before code 2 is sent, so that command runs after the new
                // weather is stored.
                storage.saveCurrentWeather(currentWeather);
                UpdateCommandsReceiver.executeUpdate(this, 2);
                result = GcmNetworkManager.RESULT_SUCCESS;
            } catch (WeatherQueryFailedException e) {
                Logger.e(this, e.getMessage(), e);
                result = GcmNetworkManager.RESULT_RESCHEDULE;
            } catch (Exception e) {
                Logger.e(this, e.getMessage(), e);
                result = GcmNetworkManager.RESULT_RESCHEDULE;
            }
        }

        return result;
    }
}
