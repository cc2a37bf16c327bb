/*
 * Holds one weather reading: temperature, description and weather code. UNKNOWN pairs an
 * Integer.MIN_VALUE temperature and an empty description with code -1, and DataStorage tells known
 * weather apart by the code alone.
 */
package com.galtalia.pugz.data;

public class CurrentWeather {

    public static final int UNKNOWN_TEMPERATURE = Integer.MIN_VALUE;
    public static final int UNKNOWN_WEATHER = -1;
    public static final CurrentWeather UNKNOWN = new CurrentWeather(UNKNOWN_TEMPERATURE, "", UNKNOWN_WEATHER);

    private int temperature;
    private String description;
    private int weatherCode;

    public CurrentWeather(int temperature, String description, int weatherCode) {
        this.temperature = temperature;
        this.description = description;
        this.weatherCode = weatherCode;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getDescription() {
        return description;
    }

    public int getWeatherCode() {
        return weatherCode;
    }
}
