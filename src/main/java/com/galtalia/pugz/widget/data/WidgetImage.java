/*
 * Holds one weather category's drawable and its top and bottom text colours for day and night.
 * Each getter checks the device's local hour when it is called, so the same instance changes over
 * with the clock. isFor delegates to the WeatherType given at construction.
 */
package com.galtalia.pugz.widget.data;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.galtalia.pugz.R;

import java.util.Calendar;

public class WidgetImage {

    /**
     * Fallback for codes with no matching image.
     */
    public static final WidgetImage ERROR = new WidgetImage(
            R.drawable.pug_error, WeatherType.UNKNOWN, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE);

    @DrawableRes
    private final int icon;
    private final WeatherType weatherType;
    private final int topTextColorDay;
    private final int bottomTextColorDay;
    private final int topTextColorNight;
    private final int bottomTextColorNight;
    /**
     * The single-icon constructor sets this equal to icon, so day and night then show the same
     * drawable.
     */
    private final int nightIcon;

    public WidgetImage(@DrawableRes int dayIcon, @DrawableRes int nightIcon, WeatherType weatherType,
                       @ColorInt int topTextColorDay, @ColorInt int bottomTextColorDay,
                       @ColorInt int topTextColorNight, @ColorInt int bottomTextColorNight) {
        this.icon = dayIcon;
        this.nightIcon = nightIcon;
        this.weatherType = weatherType;
        this.topTextColorDay = topTextColorDay;
        this.bottomTextColorDay = bottomTextColorDay;
        this.topTextColorNight = topTextColorNight;
        this.bottomTextColorNight = bottomTextColorNight;
    }

    /**
     * Use this overload when a category has no separate night art.
     */
    public WidgetImage(@DrawableRes int icon, WeatherType weatherType, @ColorInt int topTextColorDay,
                       @ColorInt int bottomTextColorDay, @ColorInt int topTextColorNight,
                       @ColorInt int bottomTextColorNight) {
        this.icon = icon;
        this.nightIcon = icon;
        this.weatherType = weatherType;
        this.topTextColorDay = topTextColorDay;
        this.bottomTextColorDay = bottomTextColorDay;
        this.topTextColorNight = topTextColorNight;
        this.bottomTextColorNight = bottomTextColorNight;
    }

    @DrawableRes
    public int getIcon() {
        // isDay is evaluated on every call, so a widget redrawn after the hour changes can pick
        // the other icon.
        return isDay() ? icon : nightIcon;
    }

    @ColorInt
    public int getTopTextColor() {
        return isDay() ? topTextColorDay : topTextColorNight;
    }

    @ColorInt
    public int getBottomTextColor() {
        return isDay() ? bottomTextColorDay : bottomTextColorNight;
    }

    public boolean isFor(int weatherCode) {
        return weatherType.isFor(weatherCode);
    }

    private boolean isDay() {
        return !isNight();
    }

    private boolean isNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Night runs from 23:00 through 05:59; hour 22 counts as day, 23 and 5 as night, and 6 as
        // day again. The hour comes from the default time zone.
        return hour > 22 || hour < 6;
    }
}
