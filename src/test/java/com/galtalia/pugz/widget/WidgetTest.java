/*
 * Tests of the widget itself: the type chooser and configure screen, rendering stored data under
 * the user's settings, clock and date ticks, removal, weather code mapping, day and night
 * pictures, and hidden parts that stay hidden. Widgets are added or placed and given stored
 * WidgetInfo, location and weather. The tests then read the widget's views back by id after
 * updates are triggered or broadcasts sent. Time of day is controlled by moving the default time
 * zone, which is restored after each test.
 */
package com.galtalia.pugz.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtalia.pugz.R;
import com.galtalia.pugz.data.CurrentWeather;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.data.Location;
import com.galtalia.pugz.engine.UpdateCommandsReceiver;
import com.galtalia.pugz.settings.SettingsProvider;
import com.galtalia.pugz.view.TextSizeHolder;
import com.galtalia.pugz.widget.config.WidgetConfigActivity;
import com.galtalia.pugz.widget.config.WidgetTypeActivity;
import com.galtalia.pugz.widget.data.WeatherType;
import com.galtalia.pugz.widget.data.WidgetImage;
import com.galtalia.pugz.widget.data.WidgetInfo;
import com.galtalia.pugz.widget.data.WidgetInfoStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static com.galtalia.pugz.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Taken once when the class loads so the zone changed by atHour can be put back after every
     * test.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    private static View firstRow(Activity chooser) {
        return ((RecyclerView) chooser.findViewById(R.id.list)).getChildAt(0);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** A tap where the row's switch is drawn, as a finger gives it. */
    private static void tapSwitch(View row) {
        View aSwitch = row.findViewById(R.id.a_switch);
        // Point at the centre of the switch, in the row's own coordinates, which is where the row
        // expects a touch.
        float x = aSwitch.getLeft() + aSwitch.getWidth() / 2f;
        float y = aSwitch.getTop() + aSwitch.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap the row handles as a finger's, not a
        // performClick.
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Moves the clock's hour of day by changing the time zone. */
    private static void atHour(int hour) {
        // Offset needed from UTC to reach the wanted hour, e.g. hour 2 with UTC at 20 gives −18.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Brought into −12..12: −18 becomes +6 and GMT+6 makes it 02:00; hour 23 with UTC at 1
        // gives 22, which becomes −2.
        offset = offset > 12 ? offset - 24 : offset < -12 ? offset + 24 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    @Test
    public void chooserSetsTheWidgetWithDefaultsOrHandsBackNothing() {
        int widgetId = addWidget();
        WidgetTypeActivity chooser = openChooser(widgetId);
        // The chooser is expected to offer two widget types.
        assertEquals(2, ((RecyclerView) chooser.findViewById(R.id.list)).getChildCount());

        firstRow(chooser).findViewById(R.id.widget_set).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // −1 is the fallback, so a missing id fails the comparison instead of matching.
        assertEquals(widgetId, shadowOf(chooser).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        WidgetInfo info = WidgetInfoStorage.instance(app()).getWidgetInfo(widgetId);
        assertTrue(info.shouldShowDate() && info.shouldShowTime() && info.shouldShowWeather() && info.isAutoTextScale());
        assertEquals(now("HH:mm"), text(widgetId, R.id.time));

        WidgetTypeActivity left = openChooser(addWidget());
        left.onBackPressed();
        // Leaving the chooser with back hands back RESULT_CANCELED, so no widget is set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }

    @Test
    public void configureScreenSavesWhatItShowsAndPlacesTheWidget() {
        int widgetId = addWidget();
        WidgetTypeActivity chooser = openChooser(widgetId);
        firstRow(chooser).findViewById(R.id.widget_configure).performClick();
        Intent configure = shadowOf(chooser).getNextStartedActivityForResult().intent;
        WidgetConfigActivity screen = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
        TextView date = (TextView) screen.findViewById(R.id.date);
        TextView time = (TextView) screen.findViewById(R.id.time);
        assertEquals(View.VISIBLE, date.getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.image)).getDrawable());
        // The wallpaper preview starts from the placeholder drawable.
        assertEquals(R.drawable.wallpaper_placeholder,
                shadowOf(((ImageView) screen.findViewById(R.id.wallpaper)).getDrawable()).getCreatedFromResId());

        tapSwitch(screen.findViewById(R.id.switch_date_visibility));
        assertEquals(View.GONE, date.getVisibility());
        tapSwitch(screen.findViewById(R.id.switch_text_autoscale));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.seekbar_container).getVisibility());
        float timeSize = time.getTextSize();
        ((SeekBar) screen.findViewById(R.id.text_scale)).setProgress(7);
        // Progress 7 is expected to give scale factor 1.2, checked later on the saved info; the
        // tolerance of 1 allows for rounding of pixel sizes.
        assertEquals(timeSize / 1.0f * 1.2f, time.getTextSize(), 1f);

        screen.findViewById(R.id.fab).performClick();
        // The configure screen's result goes back to the chooser, which then finishes as
        // RESULT_OK.
        shadowOf(chooser).receiveResult(configure, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        WidgetInfo info = WidgetInfoStorage.instance(app()).getWidgetInfo(widgetId);
        assertFalse(info.shouldShowDate());
        assertTrue(info.shouldShowTime());
        assertFalse(info.isAutoTextScale());
        assertEquals(1.2f, info.getTextScaleFactor(), 1e-6);
        // A hidden date reads as null, not as an empty string.
        assertNull(text(widgetId, R.id.date));
        assertEquals(now("HH:mm"), text(widgetId, R.id.time));
    }

    @Test
    public void widgetShowsTheStoredDataInTheUsersSettings() {
        int widgetId = addWidget();
        // A new info with all defaults, changed only in the parts this test checks.
        WidgetInfo info = new WidgetInfo(0);
        info.setShouldShowLocation(false);
        info.setIsAutoTextScale(false);
        info.setTextScaleFactor(2f);
        WidgetInfoStorage.instance(app()).save(widgetId, info);
        DataStorage.with(app()).saveCurrentLocation(new Location(51.5, -0.1));
        DataStorage.with(app()).saveCurrentWeather(new CurrentWeather(70, "light rain", 500));
        SettingsProvider.instance().saveTemperatureUnit(1);
        SettingsProvider.instance().saveDateFormat("dd.MM.yyyy");
        // Hour 2 counts as night, so the rain picture is expected in its night form.
        atHour(2);

        WidgetProvider.triggerFullUpdate(app());
        idle();

        assertEquals("70°F", text(widgetId, R.id.temperature));
        assertEquals("Light rain", text(widgetId, R.id.description));
        assertEquals(now("dd.MM.yyyy"), text(widgetId, R.id.date));
        // Location display is off, so the location text is not set.
        assertNull(text(widgetId, R.id.location));
        View widget = widgets().getViewFor(widgetId);
        assertEquals(R.drawable.pug_n_rain,
                shadowOf(((ImageView) widget.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        TextView time = (TextView) widget.findViewById(R.id.time);
        assertEquals(-1, time.getCurrentTextColor());
        // The holder gives the size before scaling, so it is multiplied by scaledDensity to
        // compare with the TextView's pixel size, within half a pixel.
        assertEquals(new TextSizeHolder(app(), 2f).timeSize * app().getResources().getDisplayMetrics().scaledDensity,
                time.getTextSize(), 0.5f);
    }

    @Test
    public void clockTicksWhileTheScreenIsOnAndTheDateFollowsTheDay() {
        int widgetId = placeWidget();
        // Placing a widget is enough to set the update alarm.
        assertNotNull(alarmFor(UpdateCommandsReceiver.class));
        runServices();

        SettingsProvider.instance().saveTimeFormat("'tick' HH:mm");
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertEquals(now("'tick' HH:mm"), text(widgetId, R.id.time));

        // While the screen is off, ticks do not update the clock, so the old 'tick' text stays.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        SettingsProvider.instance().saveTimeFormat("'tock' HH:mm");
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertEquals(now("'tick' HH:mm"), text(widgetId, R.id.time));
        // Turning the screen on brings the clock up to date with the format saved while it was
        // off.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(now("'tock' HH:mm"), text(widgetId, R.id.time));

        SettingsProvider.instance().saveDateFormat("'day' dd");
        // The date is redrawn on the date-changed broadcast, using the newly saved format.
        app().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle();
        assertEquals(now("'day' dd"), text(widgetId, R.id.date));
    }

    @Test
    public void removingTheLastWidgetDropsItsSettingsAndStopsUpdates() {
        int widgetId = placeWidget();
        // Deleting the widget and then disabling the provider should drop its saved info, cancel
        // the update alarm and stop the time service.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app(), WidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app(), WidgetProvider.class));
        idle();

        assertNull(WidgetInfoStorage.instance(app()).getWidgetInfo(widgetId));
        assertNull(alarmFor(UpdateCommandsReceiver.class));
        assertEquals(WidgetTimeUpdateService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void weatherCodesThatTwoTypesCouldClaimGoToOne() {
        // Code 781 is claimed by hurricane and not by fog, so a lookup gives one type.
        assertTrue(WeatherType.HURRICANE.isFor(781));
        assertFalse(WeatherType.FOG.isFor(781));
        assertTrue(WeatherType.BROKEN_CLOUDS.isFor(802));
        assertFalse(WeatherType.FEW_CLOUDS.isFor(802));
        // A code no type claims maps to the ERROR image.
        assertSame(WidgetImage.ERROR, Widget.PUG_WIDGET.weatherCodeToIcon(999));
        assertEquals(R.drawable.pug_error, Widget.PUG_WIDGET.weatherCodeToIcon(CurrentWeather.UNKNOWN_WEATHER).getIcon());
    }

    @Test
    public void picturesAndTextColoursFollowDayAndNight() {
        // The same image object gives different results at different hours, so its icon and
        // colours are worked out when asked for.
        WidgetImage snow = Widget.PUG_WIDGET.weatherCodeToIcon(600);
        atHour(12);
        assertEquals(R.drawable.pug_snow, snow.getIcon());
        assertNotEquals(-1, snow.getTopTextColor());
        atHour(23);
        assertEquals(R.drawable.pug_n_snow, snow.getIcon());
        assertEquals(-1, snow.getTopTextColor());
        assertNotEquals(-1, snow.getBottomTextColor());
    }

    @Test
    public void hiddenPartsStayHiddenAfterPartialUpdates() {
        int widgetId = addWidget();
        WidgetInfo info = new WidgetInfo(0);
        info.setShouldShowDate(false);
        info.setShouldShowWeather(false);
        WidgetInfoStorage.instance(app()).save(widgetId, info);
        WidgetProvider.triggerFullUpdate(app());
        idle();

        // Date, weather and location updates on their own must not bring back parts the saved info
        // hides.
        WidgetProvider.updateDate(app());
        WidgetProvider.updateWeatherAndLocation(app());

        assertNull(text(widgetId, R.id.date));
        assertNull(text(widgetId, R.id.temperature));
        assertNull(text(widgetId, R.id.description));
        assertNotNull(text(widgetId, R.id.time));
    }
}
