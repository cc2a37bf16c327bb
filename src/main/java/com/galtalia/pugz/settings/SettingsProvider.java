/*
 * Reads and writes the user's settings in the default SharedPreferences, using a default whenever
 * a key is absent. One process-wide instance is created by setup and returned by instance, which
 * returns null until setup has run. Saves use apply, so the new value is visible to later reads
 * right away while the disk write happens in the background. getState copies all five values into
 * an immutable SettingsState, whose equals and hashCode let two snapshots be compared to detect a
 * change.
 */
package com.galtalia.pugz.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galtalia.pugz.data.TemperatureUnit;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SettingsProvider {

    private static final String KEY_TIME_FORMAT = "time_format";

    private static final String KEY_DATE_FORMAT = "date_format";

    private static final String KEY_AUTOMATIC_LOCATION = "automatic_location";

    private static final String KEY_TEMPERATURE_UNIT = "temperature_unit";

    private static final String KEY_UPDATE_INTERVAL = "update_interval";

    private SharedPreferences preferences;

    private static SettingsProvider instance;

    public static void setup(Context context) {
        instance = new SettingsProvider(context);
    }

    public static SettingsProvider instance() {
        return instance;
    }

    private SettingsProvider(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The interval is stored in minutes with a default of 60 and returned in milliseconds, so 60
     * becomes 3,600,000.
     */
    public long getUpdateInterval() {
        return TimeUnit.MINUTES.toMillis(preferences.getInt(KEY_UPDATE_INTERVAL, 60));
    }

    /**
     * The unit is stored as an index into TemperatureUnit.values(). The default index is 1 only
     * when the default locale equals Locale.US exactly, and 0 otherwise. A stored index outside
     * the enum's range throws ArrayIndexOutOfBoundsException.
     */
    public TemperatureUnit getTemperatureUnit() {
        int defaultIndex = !Locale.US.equals(Locale.getDefault()) ? 0 : 1;
        return TemperatureUnit.values()[preferences.getInt(KEY_TEMPERATURE_UNIT, defaultIndex)];
    }

    public boolean isAutomaticLocation() {
        return preferences.getBoolean(KEY_AUTOMATIC_LOCATION, true);
    }

    public String getTimeFormat() {
        return preferences.getString(KEY_TIME_FORMAT, "HH:mm");
    }

    public String getDateFormat() {
        return preferences.getString(KEY_DATE_FORMAT, "EEE, MMM dd");
    }

    public void saveDateFormat(String dateFormat) {
        preferences.edit().putString(KEY_DATE_FORMAT, dateFormat).apply();
    }

    public void saveTimeFormat(String timeFormat) {
        preferences.edit().putString(KEY_TIME_FORMAT, timeFormat).apply();
    }

    public void saveAutomaticLocation(boolean isAutomatic) {
        preferences.edit().putBoolean(KEY_AUTOMATIC_LOCATION, isAutomatic).apply();
    }

    /**
     * Expects an ordinal of TemperatureUnit, the form getTemperatureUnit reads back.
     */
    public void saveTemperatureUnit(int unitOrdinal) {
        preferences.edit().putInt(KEY_TEMPERATURE_UNIT, unitOrdinal).apply();
    }

    /**
     * Takes minutes; getUpdateInterval converts them to milliseconds on read.
     */
    public void saveUpdateInterval(int minutes) {
        preferences.edit().putInt(KEY_UPDATE_INTERVAL, minutes).apply();
    }

    public SettingsState getState() {
        return new SettingsState(getDateFormat(), getTimeFormat(), isAutomaticLocation(), getTemperatureUnit(), getUpdateInterval());
    }

    /**
     * An immutable snapshot of all settings, with the update interval already in milliseconds.
     */
    public static class SettingsState {

        private final String dateFormat;
        private final String timeFormat;
        private final boolean isAutomaticLocation;
        private final TemperatureUnit temperatureUnit;
        private final long updateInterval;

        @SuppressWarnings("SimplifiableIfStatement")
        @Override public boolean equals(Object o) {
            if(this == o) return true;
            if(o == null || getClass() != o.getClass()) return false;

            SettingsState that = (SettingsState) o;

            if(isAutomaticLocation != that.isAutomaticLocation) return false;
            if(updateInterval != that.updateInterval) return false;
            // Comparisons are null-safe, so two snapshots with null formats count as equal.
            if(dateFormat != null ? !dateFormat.equals(that.dateFormat) : that.dateFormat != null) return false;
            if(timeFormat != null ? !timeFormat.equals(that.timeFormat) : that.timeFormat != null) return false;
            return temperatureUnit == that.temperatureUnit;
        }

        @Override public int hashCode() {
            int result = dateFormat != null ? dateFormat.hashCode() : 0;
            result = 31 * result + (timeFormat != null ? timeFormat.hashCode() : 0);
            result = 31 * result + (isAutomaticLocation ? 1 : 0);
            result = 31 * result + (temperatureUnit != null ? temperatureUnit.hashCode() : 0);
            // Folds the long's high and low halves into one int, the same way Long.hashCode does.
            result = 31 * result + (int) (updateInterval ^ (updateInterval >>> 32));
            return result;
        }

        public SettingsState(String dateFormat, String timeFormat, boolean isAutomaticLocation, TemperatureUnit temperatureUnit, long updateInterval) {
            this.dateFormat = dateFormat;
            this.timeFormat = timeFormat;
            this.isAutomaticLocation = isAutomaticLocation;
            this.temperatureUnit = temperatureUnit;
            this.updateInterval = updateInterval;
        }
    }
}
