package com.galtalia.pugz.engine;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.galtalia.pugz.R;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.settings.SettingsProvider;
import com.galtalia.pugz.widget.data.WidgetInfo;
import com.galtalia.pugz.widget.data.WidgetInfoStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galtalia.pugz.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    private int widgetId;

    @Before
    public void setUp() {
        widgetId = placeWidget();
    }

    private void storePlace(double lat, double lon, String name) {
        com.galtalia.pugz.data.Location place = new com.galtalia.pugz.data.Location(lat, lon);
        place.setHumanReadable(name);
        DataStorage.with(app()).saveCurrentLocation(place);
    }

    /** The widget's refresh button, pressed by the user. */
    private void pressRefresh() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        widgets().getViewFor(widgetId).findViewById(R.id.refresh).performClick();
        idle();
        runServices();
    }

    @Test
    public void refreshButtonShowsWeatherOfTheStoredPlace() throws Exception {
        SettingsProvider.instance().saveAutomaticLocation(false);
        SettingsProvider.instance().saveTemperatureUnit(0);
        storePlace(48.85, 2.35, "Paris");

        pressRefresh();

        assertEquals("18°C", text(widgetId, R.id.temperature));
        assertEquals("Clear sky", text(widgetId, R.id.description));
        assertEquals("Paris", text(widgetId, R.id.location));
    }
}
