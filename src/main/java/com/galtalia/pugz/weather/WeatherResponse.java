/*
 * Exposes temperature, description and weather code read from the held main and weather data.
 */
package com.galtalia.pugz.weather;

import java.util.List;

public class WeatherResponse {
    private Main main;
    private List<Weather> weather;

    public int getTemperature() {
        return (int) Math.round(main.temp);
    }

    public String getDescription() {
        // Only the first weather entry is read; an empty list throws IndexOutOfBoundsException.
        return weather.get(0).description;
    }

    public int getWeatherCode() {
        return weather.get(0).id;
    }

    public static class Main {
        private double temp;
    }

    public static class Weather {
        private int id;
        private String description;
    }
}
