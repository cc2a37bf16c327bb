/*
 * Looks up locations through an HTTP geocoding service via Retrofit with a Gson converter.
 * decodeAddress turns an address into a Location synchronously and returns it, while
 * decodeLocation turns coordinates into a Location asynchronously, stores it itself and then
 * triggers a refresh. Both start from defaultParams and send the query to the same geocode/json
 * endpoint.
 */
package com.galtalia.pugz.location;

import android.support.annotation.Nullable;

import com.galtalia.pugz.App;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.data.Location;
import com.galtalia.pugz.engine.UpdateCommandsReceiver;
import com.galtalia.pugz.util.Logger;
import com.galtalia.pugz.widget.WidgetProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public class GeocoderCompat {
    // The pugz.geocoder.url setting points the app at another server, such as a local stand-in.
    public static final String BASE_URL = System.getProperty("pugz.geocoder.url", "https://maps.googleapis.com/maps/api/");
    public static final String GEOCODE = "geocode/json";

    /**
     * Retrofit generates the implementation; each map entry becomes one query parameter.
     */
    public interface Api {
        @GET(GEOCODE)
        Call<GeocodingResponse> decode(@QueryMap Map<String, Object> query);
    }

    /**
     * Created per GeocoderCompat instance, so each new instance builds its own Retrofit client.
     */
    private Api api;

    public GeocoderCompat() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);
    }

    @Nullable
    public Location decodeAddress(String address) {
        Location location = null;
        Map<String, Object> query = defaultParams();
        query.put("address", address);
        try {
            Response<GeocodingResponse> response = api.decode(query).execute();
            if (response.isSuccessful()) {
                GeocodingResponse gr = response.body();
                if (gr.hasResult()) {
                    location = gr.getLocation();
                }
            }
        } catch (IOException e) {
            Logger.e(this, e.getMessage(), e);
        }
        return location;
    }


    /**
     * Returns at once; the result, if any, arrives in the callback, which writes it to DataStorage
     * rather than handing it back.
     */
    public void decodeLocation(double lat, double lon) {
        Map<String, Object> query = defaultParams();
        // Forms "lat,lon", e.g. 51.5 and -0.12 give "51.5,-0.12".
        query.put("latlng", lat + "," + lon);
        // Asks for the place name in the device's language.
        query.put("language", Locale.getDefault().getLanguage());
        Logger.d(this, "weather query: " + query.toString());
        api.decode(query).enqueue(new Callback<GeocodingResponse>() {
            @Override
            public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {
                Logger.d(this, "response success: " + response.isSuccessful());
                if (response.isSuccessful() && response.body().hasResult()) {
                    Location location = response.body().getLocation();
                    DataStorage ds = DataStorage.with(App.instance);
                    ds.saveCurrentLocation(location);
                    // If the stored location is then up to date only the widget is refreshed;
                    // otherwise UpdateCommandsReceiver.executeUpdate runs with 0.
                    if (ds.isLocationUpToDate()) {
                        WidgetProvider.updateWeatherAndLocation(App.instance);
                    } else {
                        UpdateCommandsReceiver.executeUpdate(App.instance, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<GeocodingResponse> call, Throwable t) {
                // Failures are only logged; nothing is saved.
                Logger.e(this, t.getMessage(), t);
            }
        });

    }

    private Map<String, Object> defaultParams() {
        // A fresh map each call, so callers can add keys without affecting other requests.
        Map<String, Object> query = new HashMap<>();
        query.put("sensor", true);
        return query;
    }
}
