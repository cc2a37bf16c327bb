/*
 * Configuration screen shown when a widget is placed: it previews the widget over the wallpaper
 * using sample weather plus the real location, date and time. The switches show or hide preview
 * parts, the seekbar scales the text, and the auto-scale switch swaps between fitted and scaled
 * sizes. Fitted sizes need the preview's real size, so the TextMeasurer is only created after the
 * first layout pass. Tapping the floating button copies the switch states and scale factor into a
 * WidgetInfo, saves it under the widget id, and returns RESULT_OK.
 */
package com.galtalia.pugz.widget.config;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtalia.pugz.R;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.data.Location;
import com.galtalia.pugz.data.TemperatureUnit;
import com.galtalia.pugz.settings.SettingsProvider;
import com.galtalia.pugz.util.Utils;
import com.galtalia.pugz.view.SwitchSettingRow;
import com.galtalia.pugz.view.TextMeasurer;
import com.galtalia.pugz.view.TextSizeHolder;
import com.galtalia.pugz.widget.Widget;
import com.galtalia.pugz.widget.data.WidgetImage;
import com.galtalia.pugz.widget.data.WidgetInfo;
import com.galtalia.pugz.widget.data.WidgetInfoStorage;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class WidgetConfigActivity extends AppCompatActivity
        implements SwitchSettingRow.OnCheckedChangedListener,
                   SeekBar.OnSeekBarChangeListener,
                   View.OnClickListener {
    /**
     * Ordinal into Widget.values() for the widget type; the id extra below defaults to -1 when
     * absent.
     */
    public static final String EXTRA_WIDGET = "widget_type";
    public static final String EXTRA_WIDGET_ID = "widget_id";

    private static final String LOG_TAG = WidgetConfigActivity.class.getSimpleName();
    private TextView weatherDescription;
    private TextView weatherTemperature;
    private TextView location;
    private TextView date;
    private TextView time;
    private SwitchSettingRow switchShowDate;
    private SwitchSettingRow switchShowLocation;
    private SwitchSettingRow switchShowTime;
    private SwitchSettingRow switchShowWeather;
    private SwitchSettingRow switchTextAutoScale;

    /**
     * Initial px sizes of textViews, in the same order; the seekbar always scales from these, so
     * repeated moves never compound.
     */
    private float[] textSizes;
    private TextView[] textViews;
    /**
     * Stays 1.0 until the seekbar moves; it is saved on confirm and also feeds setStandardSizes.
     */
    private float textScaleFactor = 1.0f;

    private int widgetId;
    private View seekbarContainer;
    private WidgetInfo widgetInfo;

    private TextMeasurer textMeasurer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so leaving without pressing the button reports a cancelled
        // configuration.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_widget_config);
        widgetId = getIntent().getIntExtra(EXTRA_WIDGET_ID, -1);
        int widgetOrdinal = getIntent().getIntExtra(EXTRA_WIDGET, 0);
        // Built fresh from the ordinal rather than loaded, so saving replaces any stored info for
        // this id.
        widgetInfo = new WidgetInfo(widgetOrdinal);

        ImageView wallpaper = (ImageView) findViewById(R.id.wallpaper);
        Drawable wallpaperDrawable = getWallpaper(this);
        wallpaper.setImageDrawable(wallpaperDrawable);
        wallpaper.setColorFilter(Color.parseColor("#65000000"));

        weatherDescription = (TextView) findViewById(R.id.description);
        weatherTemperature = (TextView) findViewById(R.id.temperature);
        location = (TextView) findViewById(R.id.location);
        time = (TextView) findViewById(R.id.time);
        date = (TextView) findViewById(R.id.date);


        SettingsProvider settings = SettingsProvider.instance();
        Location currentLocation = DataStorage.with(this).getCurrentLocation();
        SimpleDateFormat dateFormat = new SimpleDateFormat(settings.getDateFormat(), Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat(settings.getTimeFormat(), Locale.getDefault());

        weatherDescription.setText("Awesome weather");
        // Sample value from 0 to 99, followed by the degree sign and the unit from settings.
        weatherTemperature.setText(new Random().nextInt(100) +
                TemperatureUnit.degreeSign() + settings.getTemperatureUnit().getUnit());

        // Falls back to a fixed sample name when no location is cached or its text is empty.
        if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getHumanReadable())) {
            location.setText(currentLocation.getHumanReadable());
        } else {
            location.setText("London");
        }

        time.setText(timeFormat.format(System.currentTimeMillis()));
        date.setText(dateFormat.format(System.currentTimeMillis()));

        // getTextSize returns px, and onProgressChanged converts back to sp.
        textViews = new TextView[] { weatherDescription, weatherTemperature, location, date, time };
        textSizes = new float[textViews.length];
        for (int i = 0; i < textViews.length; i++) {
            //get values in px units
            textSizes[i] = textViews[i].getTextSize();
        }

        AppCompatSeekBar textScaleBar = (AppCompatSeekBar)findViewById(R.id.text_scale);
        textScaleBar.setOnSeekBarChangeListener(this);

        ViewGroup configContainer = (ViewGroup)findViewById(R.id.conf_container);
        switchShowDate = (SwitchSettingRow) configContainer.findViewById(R.id.switch_date_visibility);
        switchShowLocation = (SwitchSettingRow) configContainer.findViewById(R.id.switch_location_visibility);
        switchShowTime = (SwitchSettingRow) configContainer.findViewById(R.id.switch_time_visibility);
        switchShowWeather = (SwitchSettingRow) configContainer.findViewById(R.id.switch_weather_visibility);
        switchTextAutoScale = (SwitchSettingRow) configContainer.findViewById(R.id.switch_text_autoscale);

        SwitchSettingRow[] switchRows = new SwitchSettingRow[] {
                switchShowDate, switchShowLocation, switchShowTime, switchShowWeather, switchTextAutoScale};
        for (SwitchSettingRow aSwitch : switchRows) {
            aSwitch.setOnCheckedChangedListener(this);
        }

        seekbarContainer = findViewById(R.id.seekbar_container);

        ImageView image = (ImageView) findViewById(R.id.image);
        // Picks a random image of this widget type and applies the same top and bottom colour
        // split the real widget uses.
        WidgetImage randomImage = Widget.values()[widgetOrdinal].getRandomImage();
        image.setImageResource(randomImage.getIcon());
        weatherDescription.setTextColor(randomImage.getTopTextColor());
        weatherTemperature.setTextColor(randomImage.getTopTextColor());
        location.setTextColor(randomImage.getBottomTextColor());
        time.setTextColor(randomImage.getBottomTextColor());
        date.setTextColor(randomImage.getBottomTextColor());

        findViewById(R.id.fab).setOnClickListener(this);

        final View widget = findViewById(R.id.widget);
        // Width and height are 0 until layout, so the measurer is built here from sizes converted
        // to dp; removing the listener afterwards keeps this to a single run.
        widget.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int widgetWidth = Utils.pxToDp(widget.getContext(), widget.getWidth());
                int widgetHeight = Utils.pxToDp(widget.getContext(), widget.getHeight());
                textMeasurer = new TextMeasurer(widgetWidth, widgetHeight);
                setAutoSize();
                widget.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Any exception from WallpaperManager falls back to the bundled placeholder drawable.
     */
    public Drawable getWallpaper(Context context) {
        Drawable drawable;
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            drawable = wallpaperManager.getDrawable();
        } catch (Exception ignored) {
            drawable = ContextCompat.getDrawable(this, R.drawable.wallpaper_placeholder);
        }
        return drawable;
    }
    /**
     * The weather switch toggles both description and temperature. Turning auto scale on applies
     * fitted sizes and hides the seekbar; turning it off restores sizes at the current factor and
     * shows the seekbar again.
     */
    @Override
    public void onCheckedChanged(int id, boolean checked) {
        int visibility = checked ? View.VISIBLE : View.GONE;
        switch (id) {
            case R.id.switch_date_visibility:
                date.setVisibility(visibility); break;
            case R.id.switch_time_visibility:
                time.setVisibility(visibility); break;
            case R.id.switch_location_visibility:
                location.setVisibility(visibility); break;
            case R.id.switch_weather_visibility:
                weatherTemperature.setVisibility(visibility);
                weatherDescription.setVisibility(visibility);
                break;
            case R.id.switch_text_autoscale:
                if (checked) {
                    setAutoSize();
                    seekbarContainer.setVisibility(View.GONE);
                } else {
                    setStandardSizes();
                    seekbarContainer.setVisibility(View.VISIBLE);
                }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress to a factor: 5 gives 1.0, 0 gives 0.5 and 8 gives 1.3. Each px base size
        // is scaled and divided by scaledDensity to get sp, e.g. 42 px × 1.3 / 3 = 18.2 sp.
        textScaleFactor = (float)(1.0 + (progress - 5.0)/10.0);
        for (int i = 0; i < textViews.length; i++) {
            float newSize = textSizes[i] * textScaleFactor;
            newSize /= getResources().getDisplayMetrics().scaledDensity;
            textViews[i].setTextSize(newSize);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns the launching intent, which carries the widget id, as the result before saving.
        setResult(RESULT_OK, getIntent());
        widgetInfo.setShouldShowDate(switchShowDate.isChecked());
        widgetInfo.setShouldShowLocation(switchShowLocation.isChecked());
        widgetInfo.setShouldShowWeather(switchShowWeather.isChecked());
        widgetInfo.setShouldShowTime(switchShowTime.isChecked());
        widgetInfo.setIsAutoTextScale(switchTextAutoScale.isChecked());
        widgetInfo.setTextScaleFactor(textScaleFactor);
        WidgetInfoStorage.instance(this).save(widgetId, widgetInfo);
        finish();
    }

    /**
     * Uses the same TextSizeHolder sizes the widget uses when auto scale is off, so the preview
     * matches the placed widget.
     */
    private void setStandardSizes() {
        TextSizeHolder textSizeHolder = new TextSizeHolder(this, textScaleFactor);
        weatherDescription.setTextSize(textSizeHolder.descriptionSize);
        weatherTemperature.setTextSize(textSizeHolder.temperatureSize);
        location.setTextSize(textSizeHolder.locationSize);
        time.setTextSize(textSizeHolder.timeSize);
        date.setTextSize(textSizeHolder.dateSize);
    }

    /**
     * Does nothing until the layout listener has built the measurer or when it cannot measure;
     * otherwise each preview text is fitted with the spec the real widget uses for that view.
     */
    private void setAutoSize() {
        if (textMeasurer != null && textMeasurer.canMeasure()) {
            weatherDescription.setTextSize(textMeasurer.getAppropriateSize(this,
                    weatherDescription.getText().toString(), TextMeasurer.DESCRIPTION_SPEC));
            weatherTemperature.setTextSize(textMeasurer.getAppropriateSize(this,
                    weatherTemperature.getText().toString(), TextMeasurer.TEMPERATURE_SPEC));
            location.setTextSize(textMeasurer.getAppropriateSize(this,
                    location.getText().toString(), TextMeasurer.LOCATION_SPEC));
            time.setTextSize(textMeasurer.getAppropriateSize(this,
                    time.getText().toString(), TextMeasurer.TIME_SPEC));
            date.setTextSize(textMeasurer.getAppropriateSize(this,
                    date.getText().toString(), TextMeasurer.DATE_SPEC));
        }
    }
}
