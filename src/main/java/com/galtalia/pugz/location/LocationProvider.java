/*
 * Gets the device's last known position through Google Play services and reports it to one
 * callback. The caller sets the callback, then calls connect; onConnected either converts the last
 * location into the app's Location, naming it with the platform Geocoder or GeocoderCompat, or,
 * when there is none, requests a single fresh fix delivered to LocationUpdatesReceiver. The client
 * is disconnected at the end of onConnected.
 */
package com.galtalia.pugz.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.galtalia.pugz.util.Logger;

import java.util.Locale;

public class LocationProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built in the constructor, connected by connect and disconnected at the end of onConnected.
     */
    private GoogleApiClient client;
    private OnLocationReadyCallback locationReadyCallback;

    public LocationProvider(Context context) {
        client = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // May be null, for example when no fix has been obtained yet.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(client);
        Logger.d(this, "google client connected");
        if (lastLocation == null) {
            Logger.d(this, "requested location updates");
            // Requests a later fix delivered by broadcast without waiting for it, so the callback
            // is told the location is unavailable now.
            LocationUpdatesReceiver.requestUpdates(client);
            if (locationReadyCallback != null)
                locationReadyCallback.onLocationUnavailable();
        } else {
            com.galtalia.pugz.data.Location location = processLocation(client.getContext(), lastLocation);

            if (locationReadyCallback != null)
                locationReadyCallback.onLocationReady(location);
        }
        // Runs after the callback in both branches.
        client.disconnect();
    }

    /**
     * Returns a Location with the given coordinates whenever its constructor succeeds; only the
     * human-readable name depends on geocoding. When the platform lookup fails or is absent,
     * GeocoderCompat.decodeLocation runs asynchronously and saves its own result later, so the
     * object returned here has no name set.
     */
    static com.galtalia.pugz.data.Location processLocation(Context context, @NonNull Location locationObj) {
        com.galtalia.pugz.data.Location location =
                new com.galtalia.pugz.data.Location(locationObj.getLatitude(), locationObj.getLongitude());
        try {
            if (Geocoder.isPresent()) {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                try {
                    // An empty result list makes get(0) throw, which takes the fallback path.
                    String city = geocoder.getFromLocation(location.lat, location.lon, 1).get(0).getLocality();
                    location.setHumanReadable(city);
                } catch (Exception e) {
                    Logger.e(locationObj, "geocoding failed", e);
                    GeocoderCompat geocoderCompat = new GeocoderCompat();
                    geocoderCompat.decodeLocation(location.lat, location.lon);
                }
            } else {
                Logger.d(locationObj, "geocoder not present");
                GeocoderCompat geocoderCompat = new GeocoderCompat();
                geocoderCompat.decodeLocation(location.lat, location.lon);
            }
        } catch (Exception e) {
            // Any other failure, including one while starting the fallback, is logged and the
            // coordinates are still returned.
            Logger.d(e, "service not available, will use fallback");
        }

        Logger.d(locationObj, "location saved");
        return location;
    }

    @Override
    public void onConnectionSuspended(int i) {
        locationReadyCallback.onLocationUnavailable();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        locationReadyCallback.onLocationUnavailable();
    }

    /**
     * Set before connect so onConnected can report the result.
     */
    public void setLocationReadyCallback(OnLocationReadyCallback locationReadyCallback) {
        this.locationReadyCallback = locationReadyCallback;
    }

    public void connect() {
        client.connect();
    }

    public interface OnLocationReadyCallback {
        void onLocationReady(com.galtalia.pugz.data.Location location);

        void onLocationUnavailable();
    }
}
