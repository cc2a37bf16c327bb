/*
 * Robolectric tests of the weather refresh path: a refresh button press, the repeating update
 * alarm or a location fix leads to a weather query, and the widget's temperature, description and
 * place texts are then checked. Each test places one widget and sets the temperature unit to 0
 * before it starts. Some tests turn automatic location off and store a place, while others grant
 * the location permission and feed fixes through the shadow LocationManager. The queries that
 * fail, and the network that goes missing, are followed through the retry alarms and the delayed
 * update service.
 */
package com.galtalia.pugz.engine;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.galtalia.pugz.R;
import com.galtalia.pugz.data.CurrentWeather;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.settings.SettingsProvider;
import com.galtalia.pugz.weather.DelayedWeatherUpdateService;
import com.galtalia.pugz.weather.WeatherQueryFailedException;
import com.galtalia.pugz.weather.WeatherUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


import static com.galtalia.pugz.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    /**
     * Id of the widget placed in setUp; every widget text in these tests is read back through it.
     */
    private int widgetId;

    @Before
    public void setUp() {
        widgetId = placeWidget();
        // Unit 0 is the baseline that makes the expected texts read °C; a test that wants °F saves
        // 1 itself.
        SettingsProvider.instance().saveTemperatureUnit(0);
    }

    /** The widget's refresh button, pressed by the user. */
    private void pressRefresh() {
        widgets().getViewFor(widgetId).findViewById(R.id.refresh).performClick();
        // The click only starts work, so the services it queued are run here before any test reads
        // the widget.
        runServices();
    }

    private static Location fix(double lat, double lon) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The fix is stamped with the current time so it reads as a recent fix, not a stale one.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void refreshButtonShowsWeatherOfTheStoredPlace() {
        SettingsProvider.instance().saveAutomaticLocation(false);
        storePlace(48.85, 2.35, "Paris");

        pressRefresh();

        assertEquals("18°C", text(widgetId, R.id.temperature));
        assertEquals("Clear sky", text(widgetId, R.id.description));
        assertEquals("Paris", text(widgetId, R.id.location));
    }

    @Test
    public void updateAlarmRefreshesEveryIntervalInTheChosenUnit() {
        SettingsProvider.instance().saveAutomaticLocation(false);
        SettingsProvider.instance().saveTemperatureUnit(1);
        storePlace(55.75, 37.61, "Moscow");

        // 3600000 ms is one hour, the interval the alarm is expected to repeat at.
        assertEquals(3600000, alarmFor(UpdateCommandsReceiver.class).interval);
        fireAlarmFor(UpdateCommandsReceiver.class);

        assertEquals("21°F", text(widgetId, R.id.temperature));
        assertEquals("Snow", text(widgetId, R.id.description));
    }

    @Test
    public void automaticLocationStoresTheFixAndTheNameTheGeocoderGives() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A last known network fix exists before the press, so the refresh can take it without
        // waiting for a new one.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(35.6, 139.7));

        pressRefresh();

        // The place name arrives after the fix is stored, through a posted callback, so the test
        // polls instead of asserting at once.
        waitUntil(() -> "Tokyo".equals(text(widgetId, R.id.location)));
        assertEquals(35.6, DataStorage.with(app()).getCurrentLocation().lat, 0.1);
        assertEquals("26°C", text(widgetId, R.id.temperature));
    }

    @Test
    public void withNoFixTheUserIsAskedToEnableLocationAndTheNextFixIsUsed() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        pressRefresh();

        // With the permission granted but no fix known, the test expects a notification asking for
        // location to be enabled.
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app().getString(R.string.notif_mes_enable_gps),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        // The next simulated fix must be picked up on its own, with no second press, for the
        // Sydney name to appear.
        shadowOf(locationManager()).simulateLocation(fix(-33.9, 151.2));
        waitUntil(() -> "Sydney".equals(text(widgetId, R.id.location)));
        assertEquals("Thunderstorm", text(widgetId, R.id.description));
    }

    @Test
    public void dataStorageTellsWhatNeedsUpdating() throws Exception {
        DataStorage storage = DataStorage.with(app());
        // A fresh storage has no location yet, so an update is mandatory and nothing is up to
        // date.
        assertTrue(storage.isLocationUpdateMandatory());
        assertFalse(storage.isLocationUpToDate());

        storePlace(51.5, -0.1, "London");
        assertFalse(storage.isLocationUpdateMandatory());
        assertTrue(storage.isLocationUpToDate());
        assertTrue(storage.isWeatherUpdateMandatory());
        assertFalse(storage.isWeatherUpToDate());

        // A few milliseconds pass between saves so each one gets a later time than the one before
        // it.
        Thread.sleep(5);
        storage.saveCurrentWeather(new CurrentWeather(12, "rain", 500));
        assertFalse(storage.isWeatherUpdateMandatory());
        assertTrue(storage.isWeatherUpToDate());

        Thread.sleep(5);
        storePlace(48.85, 2.35, "Paris");
        // Storing a new place makes the earlier weather stale, even though that weather was saved
        // later than the first place.
        assertFalse(storage.isWeatherUpToDate());

        // The flag makes both the location and the weather mandatory again, and saving weather
        // clears only the weather part.
        storage.setNeedsUpdateFlag();
        assertTrue(storage.isLocationUpdateMandatory());
        assertFalse(storage.isLocationUpToDate());
        assertTrue(storage.isWeatherUpdateMandatory());
        storage.saveCurrentWeather(new CurrentWeather(18, "clear sky", 800));
        assertFalse(storage.isWeatherUpdateMandatory());

        // With the update interval setting at 0, none of the stored data counts as up to date.
        SettingsProvider.instance().saveUpdateInterval(0);
        assertFalse(storage.isLocationUpToDate());
        assertTrue(storage.isWeatherUpdateMandatory());
        assertFalse(storage.isWeatherUpToDate());
    }

    @Test
    public void failingWeatherQueryIsReportedAndRetriedThenLeftToGcm() {
        SettingsProvider.instance().saveAutomaticLocation(false);
        // Latitude 95 is beyond the −90..90 range, which the test relies on to make every weather
        // query fail.
        storePlace(95, 0, "Nowhere");

        pressRefresh();
        // Six retry firings happen without a delayed alarm being scheduled; only after them is the
        // delayed service's alarm expected.
        for (int retry = 0; retry < 6; retry++) {
            assertNull(alarmFor(DelayedWeatherUpdateService.class));
            fireAlarmFor(WeatherUpdateService.class);
        }

        assertNotNull(alarmFor(DelayedWeatherUpdateService.class));
        // After the retries run out, the weather is stored as unknown rather than kept from an
        // earlier query.
        assertEquals(CurrentWeather.UNKNOWN_WEATHER, DataStorage.with(app()).getCurrentWeather().getWeatherCode());
        boolean reported = false;
        // Reported exceptions are written to the log under the "Crashlytics" tag, so the logs for
        // that tag are scanned for the failure type.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            reported |= item.throwable instanceof WeatherQueryFailedException;
        }
        assertTrue(reported);
    }

    @Test
    public void withNoNetworkWeatherIsUnknownUntilTheGcmTaskRuns() {
        SettingsProvider.instance().saveAutomaticLocation(false);
        storePlace(40.7, -74.0, "New York");
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back after the offline refresh.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        pressRefresh();
        // With no network the temperature text stays empty rather than showing an old value.
        assertEquals("", text(widgetId, R.id.temperature));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is back and the delayed update service's alarm fires, which is the step
        // expected to fill in the weather.
        fireAlarmFor(DelayedWeatherUpdateService.class);
        assertEquals("21°C", text(widgetId, R.id.temperature));
        assertEquals("Light rain", text(widgetId, R.id.description));
    }
}
