/*
 * Tests of the settings screen and of what follows from it. They cover the how-to-add guide shown
 * when no widget exists and the saving of unit, interval and date format on pause. They also cover
 * the locale-based default unit, decoding a typed place name, the forecast page a widget tap
 * opens, and the missing-permission notice. Activities are built with Robolectric, and the intents
 * they start are caught through shadows and built in turn so each step can be checked.
 */
package com.galtalia.pugz.settings;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtalia.pugz.R;
import com.galtalia.pugz.data.CurrentWeather;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.engine.UpdateCommandsReceiver;
import com.galtalia.pugz.howtoadd.HowToAddActivity;
import com.galtalia.pugz.weather.DelayedWeatherUpdateService;
import com.galtalia.pugz.weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.galtalia.pugz.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static void typePlace(EditText field, String name) {
        field.setText(name);
        // The DONE editor action is what submits the typed name for decoding; setText alone does
        // not.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        runServices();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String forecastUrl() {
        // Takes, and so consumes, the intent the widget tap started.
        Intent forecast = shadowOf(app()).getNextStartedActivity();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, forecast).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The activity's content root is expected to hold a WebView as its first child.
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void launcherWithNoWidgetLeadsToTheGuideOfThreeMethods() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent guide = shadowOf(settings).getNextStartedActivity();
        assertEquals(HowToAddActivity.class.getName(), guide.getComponent().getClassName());

        HowToAddActivity activity = Robolectric.buildActivity(HowToAddActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        int[] directions = {R.string.method_one, R.string.method_two, R.string.method_three};
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            // Lets the pager's fragment transaction run so the page's fragment exists before it is
            // looked up.
            idle();
            Fragment fragment = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
            assertEquals("Method " + (page + 1), ((TextView) fragment.getView().findViewById(R.id.title)).getText().toString());
            assertEquals(activity.getString(directions[page]),
                    ((TextView) fragment.getView().findViewById(R.id.directions)).getText().toString());
        }

        placeWidget();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Earlier starts are cleared so only what this second settings screen starts is checked:
        // with a widget placed and the permission granted, nothing.
        shadowOf(app()).clearNextStartedActivities();
        assertNull(shadowOf(Robolectric.buildActivity(SettingsActivity.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void changedSettingsAreSavedAndReachTheWidgetOnLeaving() {
        int widgetId = placeWidget();
        SettingsProvider.instance().saveAutomaticLocation(false);
        SettingsProvider.instance().saveTemperatureUnit(0);
        storePlace(48.85, 2.35, "Paris");
        DataStorage.with(app()).saveCurrentWeather(new CurrentWeather(18, "clear sky", 800));
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        View list = settings.get().findViewById(R.id.list);

        ((Spinner) list.findViewById(R.id.temperature_unit)).setSelection(1);
        ((Spinner) list.findViewById(R.id.update_interval)).setSelection(0);
        ((Spinner) list.findViewById(R.id.date_format)).setSelection(1);
        idle();
        // Pausing the screen stands for leaving it, and that is when the changed settings are
        // pushed out.
        settings.pause();
        runServices();
        fireAlarmFor(DelayedWeatherUpdateService.class);

        assertEquals(1, SettingsProvider.instance().getTemperatureUnit().ordinal());
        // Interval selection 0 gives an alarm every 30 minutes.
        assertEquals(30 * 60000, alarmFor(UpdateCommandsReceiver.class).interval);
        assertEquals("65°F", text(widgetId, R.id.temperature));
        // Date format selection 1 is expected to show the date as dd.MM.yyyy.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), text(widgetId, R.id.date));

        ((RecyclerView) list).scrollToPosition(2);
        idle();
        list.findViewById(R.id.help_improve).performClick();
        assertEquals("market://details?id=com.galtalia.pugz",
                shadowOf(settings.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void unitNotYetChosenIsFahrenheitInTheUsAndCelsiusElsewhere() {
        Locale.setDefault(Locale.UK);
        // No unit has been saved, so the default follows the locale: Celsius, ordinal 0, for the
        // UK.
        assertEquals(0, SettingsProvider.instance().getTemperatureUnit().ordinal());

        Locale.setDefault(new Locale("en", "US"));
        View list = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.list);
        assertEquals("Fahrenheit", ((Spinner) list.findViewById(R.id.temperature_unit)).getSelectedItem().toString());
    }

    @Test
    public void typedPlaceIsDecodedOrTheOldOneKept() {
        View list = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.list);
        EditText field = (EditText) list.findViewById(R.id.location);
        // The place field stays hidden while automatic location is on; the switch click turns it
        // off and shows the field.
        assertEquals(View.GONE, field.getVisibility());
        list.findViewById(R.id.switch_automatic_location).performClick();
        assertFalse(SettingsProvider.instance().isAutomaticLocation());
        assertEquals(View.VISIBLE, field.getVisibility());

        typePlace(field, "Moscow");
        assertEquals("Moscow", field.getText().toString());
        assertEquals(55.7558, DataStorage.with(app()).getCurrentLocation().lat, 1e-4);

        typePlace(field, "Atlantis");
        // An undecodable name brings a toast, and both the field and the stored place keep the
        // last good place.
        assertEquals(app().getString(R.string.cant_decode_location), ShadowToast.getTextOfLatestToast());
        assertEquals("Moscow", field.getText().toString());
        assertEquals("Moscow", DataStorage.with(app()).getCurrentLocation().getHumanReadable());
    }

    @Test
    public void widgetTapOpensTheForecastOfTheStoredPlaceOrTheFallback() {
        View widget = widgets().getViewFor(placeWidget());
        widget.performClick();
        // With no place stored, the tap opens the generic mobile page.
        assertEquals("https://mobile.wunderground.com/auto/mobile_english", forecastUrl());

        storePlace(51.5, -0.12, "London");
        widget.performClick();
        // Once a place is stored, the page queries the forecast by "lat,lon".
        assertEquals("https://mobile.wunderground.com/cgi-bin/findweather/getForecast?brand=mobile_english&query=51.5,-0.12",
                forecastUrl());
    }

    @Test
    public void refreshWithoutPermissionShowsANoticeThatOpensSettingsWhereAGrantClearsIt() {
        placeWidget();
        UpdateCommandsReceiver.executeUpdate(app(), 1);
        runServices();

        Notification notice = notifications().get(0);
        assertEquals(app().getString(R.string.notif_mes_no_location), shadowOf(notice).getContentText());
        // The notice's pending intent holds the intent that opens settings, and here it is used to
        // build that screen.
        Intent target = shadowOf(notice.contentIntent).getSavedIntent();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, target).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is delivered to the screen as the system would after the permission dialog,
        // which is expected to remove the notice.
        settings.onRequestPermissionsResult(15, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(notifications().isEmpty());
    }
}
