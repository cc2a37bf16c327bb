/*
 * Sorts numeric weather condition codes into display categories, with each constant supplying its
 * own isFor test. Most groups go by hundreds: 200s thunderstorm, 300s drizzle, 500s rain, 600s
 * snow, 700s fog, 800 clear and 801–804 clouds. Single 900-range codes are spread across several
 * constants. Codes that no constant matches, such as 400 or 950, belong to no category.
 */
package com.galtalia.pugz.widget.data;

import com.galtalia.pugz.data.CurrentWeather;

import java.util.Arrays;

public enum WeatherType {

    BROKEN_CLOUDS {
        @Override
        public boolean isFor(int weatherCode) {
            // 802 is counted as broken clouds, which leaves FEW_CLOUDS with 801 alone.
            return weatherCode == 803 || weatherCode == 804 || weatherCode == 951
                    || weatherCode == 802;
        }
    },
    CLEAR_SKY {
        @Override
        public boolean isFor(int weatherCode) {
            return weatherCode == 800 || weatherCode == 904;
        }
    },
    DRIZZLE {
        @Override
        public boolean isFor(int weatherCode) {
            return weatherCode >= 300 && weatherCode < 400;
        }
    },
    FEW_CLOUDS {
        @Override
        public boolean isFor(int weatherCode) {
            return weatherCode == 801;
        }
    },
    FOG {
        @Override
        public boolean isFor(int weatherCode) {
            // 781 is left out here because HURRICANE claims it.
            return weatherCode >= 700 && weatherCode < 800 && weatherCode != 781;
        }
    },
    HAIL {
        @Override
        public boolean isFor(int weatherCode) {
            return weatherCode == 906;
        }
    },
    HURRICANE {
        @Override
        public boolean isFor(int weatherCode) {
            // The int is boxed to Integer, and contains compares it by equals against the listed
            // values.
            return Arrays.asList(902, 962, 781, 900, 901).contains(weatherCode);
        }
    },
    RAIN {
        @Override
        public boolean isFor(int weatherCode) {
            return weatherCode >= 500 && weatherCode < 600 ||
                    Arrays.asList(960, 961).contains(weatherCode);
        }
    },
    SNOW {
        @Override
        public boolean isFor(int weatherCode) {
            return weatherCode >= 600 && weatherCode < 700 || weatherCode == 903;
        }
    },
    THUNDERSTORM {
        @Override
        public boolean isFor(int weatherCode) {
            return weatherCode >= 200 && weatherCode < 300;
        }
    },
    WIND {
        @Override
        public boolean isFor(int weatherCode) {
            return weatherCode == 905 || (weatherCode >= 952 && weatherCode <= 959);
        }
    },
    UNKNOWN {
        @Override
        public boolean isFor(int weatherCode) {
            // Matches only the sentinel defined by CurrentWeather.
            return weatherCode == CurrentWeather.UNKNOWN_WEATHER;
        }
    };

    public abstract boolean isFor(int weatherCode);
}
