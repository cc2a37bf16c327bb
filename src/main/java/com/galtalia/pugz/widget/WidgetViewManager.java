/*
 * Builds the RemoteViews for one home-screen widget from its stored WidgetInfo, the cached
 * location and weather, and the current date and time. createViews produces a full layout, while
 * setWeatherAndLocationInfo, setDate and setTime each fill one part and push it with a partial
 * update. Every public method first calls setupMeasurer, which stores a TextMeasurer sized to that
 * widget in a shared field that the private helpers read. When auto text scale is on and the
 * measurer can measure, each text is sized to fit; otherwise fixed sizes scaled by the user's
 * factor are used.
 */
package com.galtalia.pugz.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.galtalia.pugz.R;
import com.galtalia.pugz.data.CurrentWeather;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.data.Location;
import com.galtalia.pugz.data.TemperatureUnit;
import com.galtalia.pugz.engine.UpdateCommandsReceiver;
import com.galtalia.pugz.settings.SettingsProvider;
import com.galtalia.pugz.util.Utils;
import com.galtalia.pugz.view.TextMeasurer;
import com.galtalia.pugz.view.TextSizeHolder;
import com.galtalia.pugz.weather.WeatherActivity;
import com.galtalia.pugz.widget.data.WidgetImage;
import com.galtalia.pugz.widget.data.WidgetInfo;
import com.galtalia.pugz.widget.data.WidgetInfoStorage;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WidgetViewManager {

    /**
     * Returns a new manager on each call, and nothing is cached between calls.
     */
    public static WidgetViewManager with(Context context) {
        return new WidgetViewManager(context);
    }

    private Context context;
    /**
     * Replaced by setupMeasurer at the start of every public method; the private helpers
     * dereference it, so they must only run after that call.
     */
    private TextMeasurer textMeasurer;

    private WidgetViewManager(Context context) {
        // Keeps the application context so a manager never holds on to the Activity or receiver
        // that created it.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null when no WidgetInfo is stored for the id. Visibility is set first; fixed sizes
     * are applied only when auto scale is off or the measurer cannot measure; the content setters
     * then override sizes only in the opposite case, so each text gets exactly one size source.
     */
    @Nullable
    public RemoteViews createViews(int widgetId) {
        setupMeasurer(widgetId);
        RemoteViews views = defaultViews(context);
        WidgetInfo widgetInfo = WidgetInfoStorage.instance(context).getWidgetInfo(widgetId);
        if (widgetInfo == null) {
            return null;
        }
        setViewsVisibility(widgetInfo, views);
        if (!widgetInfo.isAutoTextScale() || !textMeasurer.canMeasure()) {
            initWithUserConfiguredSize(views, widgetInfo);
        }
        setWeatherAndLocationInfoInternal(widgetInfo, views);
        setDateInternal(widgetInfo, views);
        setTimeInternal(widgetInfo, views);
        return views;
    }

    /**
     * When no WidgetInfo is stored, the partial update still goes out, carrying only the click
     * handlers from defaultViews.
     */
    public void setWeatherAndLocationInfo(int widgetId) {
        setupMeasurer(widgetId);
        WidgetInfoStorage infoStorage = WidgetInfoStorage.instance(context);
        WidgetInfo prevWidgetInfo = infoStorage.getWidgetInfo(widgetId);
        RemoteViews views = defaultViews(context);
        if (prevWidgetInfo != null) {
            setWeatherAndLocationInfoInternal(prevWidgetInfo, views);
        }
        partiallyUpdate(context, widgetId, views);
    }

    public void setDate(int widgetId) {
        setupMeasurer(widgetId);
        RemoteViews views = defaultViews(context);
        WidgetInfo prevWidgetInfo = WidgetInfoStorage.instance(context).getWidgetInfo(widgetId);
        if (prevWidgetInfo != null) {
            setDateInternal(prevWidgetInfo, views);
        }
        partiallyUpdate(context, widgetId, views);
    }

    public void setTime(int widgetId) {
        setupMeasurer(widgetId);
        RemoteViews views = defaultViews(context);
        WidgetInfo prevWidgetInfo = WidgetInfoStorage.instance(context).getWidgetInfo(widgetId);
        if (prevWidgetInfo != null) {
            setTimeInternal(prevWidgetInfo, views);
        }
        partiallyUpdate(context, widgetId, views);
    }

    /**
     * Formats the current date with the pattern from settings in the default locale, and does
     * nothing when the date is hidden.
     */
    private void setDateInternal(WidgetInfo widgetInfo, RemoteViews views) {
        if (widgetInfo.shouldShowDate()) {
            String datePattern = SettingsProvider.instance().getDateFormat();
            SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
            String date = dateFormat.format(new Date());
            views.setTextViewText(R.id.date, date);
            if (widgetInfo.isAutoTextScale() && textMeasurer.canMeasure()) {
                measureView(R.id.date, date, views);
            }
        }
    }

    private void setTimeInternal(WidgetInfo widgetInfo, RemoteViews views) {
        if (widgetInfo.shouldShowTime()) {
            String timePattern = SettingsProvider.instance().getTimeFormat();
            SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern, Locale.getDefault());
            // The styled Spanned is shown, while measuring below uses its plain string so the
            // fitted size matches the visible characters.
            Spanned time = Utils.makePartBold(timeFormat.format(System.currentTimeMillis()), ":");
            views.setTextViewText(R.id.time, time);
            if (widgetInfo.isAutoTextScale() && textMeasurer.canMeasure()) {
                measureView(R.id.time, time.toString(), views);
            }
        }
    }

    /**
     * Location and weather texts are written only when enabled, but the icon and the text colours
     * are set every time, even with weather hidden.
     */
    private void setWeatherAndLocationInfoInternal(WidgetInfo widgetInfo, RemoteViews views) {
        DataStorage dataStorage = DataStorage.with(context);
        if (widgetInfo.shouldShowLocation()) {
            Location location = dataStorage.getCurrentLocation();
            views.setTextViewText(R.id.location, location.getHumanReadable());
            if (widgetInfo.isAutoTextScale() && textMeasurer.canMeasure()) {
                measureView(R.id.location, location.getHumanReadable(), views);
            }
        }

        CurrentWeather weather = dataStorage.getCurrentWeather();
        if (widgetInfo.shouldShowWeather()) {
            SettingsProvider settings = SettingsProvider.instance();
            String temperature = "";
            TemperatureUnit units = settings.getTemperatureUnit();
            // An UNKNOWN_TEMPERATURE reading leaves the text empty; an empty SpannedString then
            // clears the view instead of showing a stale value.
            if (weather.getTemperature() != CurrentWeather.UNKNOWN_TEMPERATURE) {
                temperature = weather.getTemperature() + units.toString();
            }
            views.setTextViewText(R.id.temperature,
                    !temperature.equals("") ? Utils.makePartBold(temperature,
                                                            TemperatureUnit.degreeSign())
                                            : new SpannedString(temperature));
            String weatherDescription = weather.getDescription();
            if (!weatherDescription.isEmpty()) {
                // Upper-cases the first character when it is a word character, e.g. "light rain"
                // becomes "Light rain".
                weatherDescription = weatherDescription.replaceAll(
                        "^\\w", String.valueOf(Character.toUpperCase(weather.getDescription().charAt(0))));
            }
            views.setTextViewText(R.id.description, weatherDescription);
            if (widgetInfo.isAutoTextScale() && textMeasurer.canMeasure()) {
                measureView(R.id.description, weatherDescription, views);
                // Measures the plain temperature string, which is empty when the reading is
                // unknown.
                measureView(R.id.temperature, temperature, views);
            }
        }

        // The widget type maps the weather code to an image, and that image also decides the text
        // colours set at the end.
        WidgetImage image = widgetInfo.getWidget().weatherCodeToIcon(weather.getWeatherCode());
        // From Lollipop on, the resource id is passed to the host; older platforms get a bitmap
        // drawn here instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            views.setImageViewResource(R.id.image, image.getIcon());
        } else {
            Bitmap bitmap = loadBitmap(image.getIcon());
            views.setImageViewBitmap(R.id.image, bitmap);
        }
        setViewsTextColor(image, views);
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap; the drawable needs a
     * positive intrinsic width and height, because createBitmap rejects zero or negative sizes.
     */
    private Bitmap loadBitmap(@DrawableRes int bitmapRes) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, bitmapRes);
        Bitmap bit = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bit);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bit;
    }

    /**
     * Applies the measurer's fitted size in sp, using the spec that matches the view id.
     */
    private void measureView(int id, String text, RemoteViews views) {
        views.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_SP,
                textMeasurer.getAppropriateSize(context, text, idToSpec(id)));
    }

    /**
     * Two parallel lists: the index of the id picks the spec at the same index, e.g. R.id.date is
     * index 2, giving DATE_SPEC. An id missing from the list gives index -1 and an
     * ArrayIndexOutOfBoundsException, so both lists must stay in the same order.
     */
    private TextMeasurer.Spec idToSpec(int id) {
        List<Integer> ids = Arrays.asList(
                R.id.description, R.id.temperature, R.id.date, R.id.time, R.id.location);
        return (new TextMeasurer.Spec[] {TextMeasurer.DESCRIPTION_SPEC, TextMeasurer.TEMPERATURE_SPEC,
                                        TextMeasurer.DATE_SPEC, TextMeasurer.TIME_SPEC,
                                        TextMeasurer.LOCATION_SPEC})[ids.indexOf(id)];
    }

    /**
     * Reads the widget's maximum width and height (dp) from the host's options, with -1 standing
     * in for either value when it is absent.
     */
    private void setupMeasurer(int widgetId) {
        Bundle appWidgetOptions = AppWidgetManager.getInstance(context).getAppWidgetOptions(widgetId);
        int widgetWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, -1);
        int widgetHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, -1);
        textMeasurer = new TextMeasurer(widgetWidth, widgetHeight);
    }

    /**
     * Request code that keeps the refresh broadcast's PendingIntent apart from other
     * PendingIntents.
     */
    public static final int USER_REQUEST_UPDATE = 0x1c06;
    /**
     * Builds a fresh layout wired with the click actions: the refresh button broadcasts a
     * user-triggered update with code 1, and the outer view opens WeatherActivity. With flags 0,
     * an existing matching PendingIntent is reused as is.
     */
    private static RemoteViews defaultViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        Intent updateWeather = new Intent(context, UpdateCommandsReceiver.class);
        updateWeather.putExtra(UpdateCommandsReceiver.EXTRA_UPDATE_CODE, 1);
        updateWeather.putExtra(UpdateCommandsReceiver.EXTRA_TRIGGERED_BY_USER, true);
        PendingIntent updatePi = PendingIntent.getBroadcast(context, USER_REQUEST_UPDATE, updateWeather, 0);
        views.setOnClickPendingIntent(R.id.refresh, updatePi);

        Intent showForecast = new Intent(context, WeatherActivity.class);
        PendingIntent forecastPi = PendingIntent.getActivity(context, WeatherActivity.PI_FORECAST, showForecast, 0);
        views.setOnClickPendingIntent(R.id.outer, forecastPi);
        return views;
    }

    /**
     * Fixed sizes from TextSizeHolder scaled by the factor the user chose on the config screen.
     */
    private void initWithUserConfiguredSize(RemoteViews views, WidgetInfo widgetInfo) {
        TextSizeHolder textSize = new TextSizeHolder(context, widgetInfo.getTextScaleFactor());
        views.setTextViewTextSize(R.id.description, TypedValue.COMPLEX_UNIT_SP,   textSize.descriptionSize);
        views.setTextViewTextSize(R.id.temperature, TypedValue.COMPLEX_UNIT_SP,   textSize.temperatureSize);
        views.setTextViewTextSize(R.id.location, TypedValue.COMPLEX_UNIT_SP,      textSize.locationSize);
        views.setTextViewTextSize(R.id.time, TypedValue.COMPLEX_UNIT_SP,          textSize.timeSize);
        views.setTextViewTextSize(R.id.date, TypedValue.COMPLEX_UNIT_SP,          textSize.dateSize);
    }

    /**
     * Description and temperature share the weather flag. This runs only in createViews, so
     * partial updates leave visibility unchanged.
     */
    private void setViewsVisibility(WidgetInfo widgetInfo, RemoteViews views) {
        views.setViewVisibility(R.id.date, Utils.visibility(widgetInfo.shouldShowDate()));
        views.setViewVisibility(R.id.time, Utils.visibility(widgetInfo.shouldShowTime()));
        views.setViewVisibility(R.id.description, Utils.visibility(widgetInfo.shouldShowWeather()));
        views.setViewVisibility(R.id.temperature, Utils.visibility(widgetInfo.shouldShowWeather()));
        views.setViewVisibility(R.id.location, Utils.visibility(widgetInfo.shouldShowLocation()));
    }

    /**
     * Date, time and location take the image's bottom colour; description and temperature take its
     * top colour.
     */
    private void setViewsTextColor(WidgetImage image, RemoteViews views) {
        views.setTextColor(R.id.date, image.getBottomTextColor());
        views.setTextColor(R.id.time, image.getBottomTextColor());
        views.setTextColor(R.id.location, image.getBottomTextColor());
        views.setTextColor(R.id.description, image.getTopTextColor());
        views.setTextColor(R.id.temperature, image.getTopTextColor());
    }

    /**
     * Merges these views into the widget's current views rather than replacing them, so parts not
     * set here keep their values.
     */
    private static void partiallyUpdate(Context context, int widgetId, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(widgetId, views);
    }
}
