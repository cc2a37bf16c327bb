package com.galtalia.pugz.data;

/**
 * The order matters: ordinals are stored in the settings and index WeatherProvider's arguments.
 */
public enum TemperatureUnit {
    CELSIUS("C"),
    FAHRENHEIT("F"),
    KELVIN("K");

    private final String unit;

    TemperatureUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public static String degreeSign() {
        return "°";
    }

    @Override
    public String toString() {
        return degreeSign() + unit;
    }
}
