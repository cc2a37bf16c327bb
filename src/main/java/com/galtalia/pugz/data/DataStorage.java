/*
 * Keeps location and weather in one private SharedPreferences file, each serialized by Gson with
 * its save time in milliseconds beside it. The freshness checks compare those times with the
 * settings' update interval. A pending user refresh forces updates until known weather is saved.
 * Each with() call wraps a new preferences handle, and writes go through apply().
 */
package com.galtalia.pugz.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtalia.pugz.settings.SettingsProvider;
import com.google.gson.Gson;

/**
 * The current location and weather, each stored as JSON with the time it was saved, plus the flag
 * that a refresh asked for by the user sets.
 */
public class DataStorage {

    private static final String STORAGE_NAME = "data_storage";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LOCATION_TIME = "location_time";
    private static final String KEY_WEATHER = "weather";
    private static final String KEY_WEATHER_TIME = "weather_time";
    private static final String KEY_NEEDS_UPDATE = "needs_update";

    private SharedPreferences prefs;

    public static DataStorage with(Context context) {
        return new DataStorage(context);
    }

    private DataStorage(Context context) {
        prefs = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Location.UNKNOWN itself when nothing is stored.
     */
    public Location getCurrentLocation() {
        // Gson turns an empty or missing string into null, which is why the fallback below is
        // needed.
        Location location = new Gson().fromJson(prefs.getString(KEY_LOCATION, ""), Location.class);
        return location != null ? location : Location.UNKNOWN;
    }

    public void saveCurrentLocation(Location location) {
        prefs.edit()
                .putString(KEY_LOCATION, new Gson().toJson(location))
                .putLong(KEY_LOCATION_TIME, System.currentTimeMillis())
                .apply();
    }

    public CurrentWeather getCurrentWeather() {
        CurrentWeather weather = new Gson().fromJson(prefs.getString(KEY_WEATHER, ""), CurrentWeather.class);
        return weather != null ? weather : CurrentWeather.UNKNOWN;
    }

    /**
     * Known weather also answers a pending user request, so it clears the needs-update flag.
     */
    public void saveCurrentWeather(CurrentWeather weather) {
        // Unknown weather is still saved with its time, so it replaces older data but leaves the
        // flag set.
        SharedPreferences.Editor editor = prefs.edit()
                .putString(KEY_WEATHER, new Gson().toJson(weather))
                .putLong(KEY_WEATHER_TIME, System.currentTimeMillis());
        if (isKnown(weather)) {
            editor.putBoolean(KEY_NEEDS_UPDATE, false);
        }
        editor.apply();
    }

    public void setNeedsUpdateFlag() {
        prefs.edit().putBoolean(KEY_NEEDS_UPDATE, true).apply();
    }

    public void resetNeedsUpdateFlag() {
        prefs.edit().putBoolean(KEY_NEEDS_UPDATE, false).apply();
    }

    public boolean isLocationUpToDate() {
        // UNKNOWN is compared by identity, and a stored location comes back from Gson as a new
        // object, even one at 0, 0, so only the absence of data counts as unknown.
        return getCurrentLocation() != Location.UNKNOWN && isRecent(KEY_LOCATION_TIME) && !needsUpdate();
    }

    public boolean isLocationUpdateMandatory() {
        return needsUpdate() || getCurrentLocation() == Location.UNKNOWN;
    }

    public boolean isWeatherUpdateMandatory() {
        // Stale weather alone makes an update mandatory, while a stale location does not.
        return needsUpdate() || !isKnown(getCurrentWeather()) || !isRecent(KEY_WEATHER_TIME);
    }

    /**
     * Known and recent weather that was saved after the current location.
     */
    public boolean isWeatherUpToDate() {
        // Equal save times count as up to date; weather saved before the latest location no longer
        // belongs to it.
        return isKnown(getCurrentWeather()) && isRecent(KEY_WEATHER_TIME)
                && prefs.getLong(KEY_WEATHER_TIME, 0) >= prefs.getLong(KEY_LOCATION_TIME, 0);
    }

    private boolean needsUpdate() {
        return prefs.getBoolean(KEY_NEEDS_UPDATE, false);
    }

    private boolean isRecent(String timeKey) {
        // A missing time reads as 0, so the age is the whole epoch and never recent. With a
        // 30-minute interval (1,800,000 ms), data saved 10 minutes ago has age 600,000 and is
        // recent.
        long age = System.currentTimeMillis() - prefs.getLong(timeKey, 0);
        return age < SettingsProvider.instance().getUpdateInterval();
    }

    private static boolean isKnown(CurrentWeather weather) {
        return weather.getWeatherCode() != CurrentWeather.UNKNOWN_WEATHER;
    }
}
