/*
 * Requests one low-power location fix from Google Play services through a broadcast PendingIntent
 * and handles it on arrival. The fix is converted and named by LocationProvider.processLocation,
 * stored in DataStorage and followed by UpdateCommandsReceiver.executeUpdate.
 */
package com.galtalia.pugz.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.data.Location;
import com.galtalia.pugz.engine.UpdateCommandsReceiver;

import java.util.concurrent.TimeUnit;

public class LocationUpdatesReceiver extends BroadcastReceiver {

    /**
     * Request code of the PendingIntent; requestUpdates always uses this code with the same
     * intent, so each call targets the same PendingIntent.
     */
    private final static int PI_ID = 9482;

    @Override
    public void onReceive(Context context, Intent data) {
        // Ignores broadcasts that carry no LocationResult.
        if (LocationResult.hasResult(data)) {
            LocationResult locationResult = LocationResult.extractResult(data);
            android.location.Location locationObj = locationResult.getLastLocation();
            Location location = LocationProvider.processLocation(context, locationObj);

            if (location != null) {
                DataStorage dataStorage = DataStorage.with(context);
                dataStorage.saveCurrentLocation(location);
                UpdateCommandsReceiver.executeUpdate(context, 0);
            }
        }
    }

    public static void requestUpdates(GoogleApiClient apiClient) {
        Intent intent = new Intent(apiClient.getContext(), LocationUpdatesReceiver.class);
        LocationServices.FusedLocationApi.requestLocationUpdates(
                apiClient,
                createLocationRequest(),
                PendingIntent.getBroadcast(apiClient.getContext(), PI_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        );
    }

    private static LocationRequest createLocationRequest() {
        LocationRequest request = new LocationRequest();
        // One hour is 3,600,000 ms, so the request lapses after 3,599,000 ms if no fix arrives.
        request.setExpirationDuration(TimeUnit.HOURS.toMillis(1) - 1000);
        request.setInterval(0);
        // A single update; with interval, fastest interval and displacement all 0, the first fix
        // is not held back.
        request.setNumUpdates(1);
        request.setSmallestDisplacement(0);
        request.setFastestInterval(0);
        // Low-power priority trades accuracy for battery use.
        request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        return request;
    }
}
