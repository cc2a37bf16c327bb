/*
 * Builds the image set for the pug widget from twelve WidgetImage entries, each joining two
 * drawables, a WeatherType and four colours, and wraps them in a WidgetImages that
 * Widget.PUG_WIDGET holds.
 */
package com.galtalia.pugz.widget;

import android.graphics.Color;

import com.galtalia.pugz.R;
import com.galtalia.pugz.widget.data.WeatherType;
import com.galtalia.pugz.widget.data.WidgetImage;
import com.galtalia.pugz.widget.data.WidgetImages;

import java.util.Arrays;
import java.util.List;

public class WidgetImageSets {
    /**
     * Dark grey, parsed once when the class loads; parseColor accepts this #RRGGBB form, and the
     * only other colour used here is Color.WHITE.
     */
    private final static int BLACK = Color.parseColor("#303030");

    /**
     * Returns a new WidgetImages on every call; Widget.PUG_WIDGET calls it once during enum
     * initialization, so the widget keeps a single set. The colour patterns across the four slots
     * are all WHITE for HAIL, HURRICANE, RAIN and THUNDERSTORM; BLACK then three WHITE for
     * BROKEN_CLOUDS, FEW_CLOUDS and DRIZZLE; two BLACK then two WHITE for CLEAR_SKY, FOG and WIND;
     * BLACK, BLACK, WHITE, BLACK for SNOW alone; and all BLACK for UNKNOWN.
     */
    public static WidgetImages getPugWidgetImages() {
        // One entry per WeatherType, UNKNOWN included. The first two drawables differ only by the
        // n_ prefix, and UNKNOWN uses the same error drawable for both. The last four ints hold
        // either BLACK or Color.WHITE.
        // Arrays.asList returns a fixed-size list, so entries cannot be added to it later.
        List<WidgetImage> images = Arrays.asList(
                new WidgetImage(
                        R.drawable.pug_clear_sky,
                        R.drawable.pug_n_clear_sky,
                        WeatherType.CLEAR_SKY,
                        BLACK, BLACK, Color.WHITE, Color.WHITE),
                new WidgetImage(
                        R.drawable.pug_broken_clouds,
                        R.drawable.pug_n_broken_clouds,
                        WeatherType.BROKEN_CLOUDS,
                        BLACK, Color.WHITE, Color.WHITE, Color.WHITE),
                new WidgetImage(
                        R.drawable.pug_few_clouds,
                        R.drawable.pug_n_few_clouds,
                        WeatherType.FEW_CLOUDS,
                        BLACK, Color.WHITE, Color.WHITE, Color.WHITE),
                new WidgetImage(
                        R.drawable.pug_drizzle,
                        R.drawable.pug_n_drizzle,
                        WeatherType.DRIZZLE,
                        BLACK, Color.WHITE, Color.WHITE, Color.WHITE),
                new WidgetImage(
                        R.drawable.pug_fog,
                        R.drawable.pug_n_fog,
                        WeatherType.FOG,
                        BLACK, BLACK, Color.WHITE, Color.WHITE),
                new WidgetImage(
                        R.drawable.pug_hail,
                        R.drawable.pug_n_hail,
                        WeatherType.HAIL,
                        Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE),
                new WidgetImage(
                        R.drawable.pug_hurricane,
                        R.drawable.pug_n_hurricane,
                        WeatherType.HURRICANE,
                        Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE),
                new WidgetImage(
                        R.drawable.pug_rain,
                        R.drawable.pug_n_rain,
                        WeatherType.RAIN,
                        Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE),
                new WidgetImage(
                        R.drawable.pug_snow,
                        R.drawable.pug_n_snow,
                        WeatherType.SNOW,
                        BLACK, BLACK, Color.WHITE, BLACK),
                new WidgetImage(
                        R.drawable.pug_thunderstorm,
                        R.drawable.pug_n_thunderstorm,
                        WeatherType.THUNDERSTORM,
                        Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE),
                new WidgetImage(
                        R.drawable.pug_wind,
                        R.drawable.pug_n_wind,
                        WeatherType.WIND,
                        BLACK, BLACK, Color.WHITE, Color.WHITE),
                new WidgetImage(
                        R.drawable.pug_error,
                        R.drawable.pug_error,
                        WeatherType.UNKNOWN,
                        BLACK, BLACK, BLACK, BLACK)
        );
        // A WeatherType with no entry in the list above has no WidgetImage in this set, so any
        // lookup by code or at random draws only from these twelve entries.
        return new WidgetImages(images);
    }
}
