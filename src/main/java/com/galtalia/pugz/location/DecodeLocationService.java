/*
 * Turns a place name into a stored location in the background, replying through a ResultReceiver
 * carried in the start intent. It tries the platform Geocoder first and falls back to
 * GeocoderCompat's web lookup, saves any result in DataStorage and then sends a success or failure
 * reply.
 */
package com.galtalia.pugz.location;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.util.Pair;

import com.galtalia.pugz.R;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.data.Location;
import com.galtalia.pugz.util.Logger;
import com.galtalia.pugz.util.ResultReceiverWrapper;

public class DecodeLocationService extends IntentService {
    public static final String KEY_LOCATION = "key_location";
    public static final String KEY_RESULT_RECEIVER = "key_result_receiver";

    /**
     * Only builds the intent; the caller must pass it to startService, and onHandleIntent uses
     * both extras.
     */
    public static Intent startIntent(Context context, ResultReceiver resultReceiver, String location) {
        Intent intent = new Intent(context, DecodeLocationService.class);
        intent.putExtra(KEY_LOCATION, location);
        intent.putExtra(KEY_RESULT_RECEIVER, resultReceiver);
        return intent;
    }

    public DecodeLocationService() {
        super("LocationDecoder");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String location = intent.getStringExtra(KEY_LOCATION);
        ResultReceiver resultReceiver = intent.getParcelableExtra(KEY_RESULT_RECEIVER);
        DataStorage dataStorage = DataStorage.with(getApplicationContext());
        // Read before saving, because a successful decode overwrites the stored location.
        String oldLocation = dataStorage.getCurrentLocation().getHumanReadable();
        Location decodedLocation = null;
        try {
            try {
                // Asks for at most one match; an empty list makes get(0) throw, which, like any
                // platform failure, sends control to the web fallback below.
                Address address = new Geocoder(getApplicationContext()).getFromLocationName(location, 1).get(0);
                decodedLocation = new Location(address.getLatitude(), address.getLongitude());
                decodedLocation.setHumanReadable(address.getLocality());
            } catch (Exception e) {
                Logger.e(this, e.getMessage(), e);
                // Runs synchronously, which fits here because IntentService calls onHandleIntent
                // on a worker thread; a null result means no match.
                decodedLocation = new GeocoderCompat().decodeAddress(location);
            }
            if (decodedLocation == null) {
                // Routes the no-match case into the same failure reply as an exception.
                throw new RuntimeException("Can't decode location");
            }
            dataStorage.saveCurrentLocation(decodedLocation);
            // RESULT_OK carries the new name under KEY_LOCATION. RESULT_FAILED carries an error under
            // KEY_ERROR_MSG plus the name read at the start, so callers can restore it.
            resultReceiver.send(ResultReceiverWrapper.RESULT_OK, toResult(new Pair<>(KEY_LOCATION, decodedLocation.getHumanReadable())));
        } catch (Exception e) {
            Logger.e(this, e.getMessage(), e);
            String errorMessage = getApplicationContext().getString(R.string.cant_decode_location);
            resultReceiver.send(ResultReceiverWrapper.RESULT_FAILED, toResult(new Pair<>(ResultReceiverWrapper.KEY_ERROR_MSG, errorMessage), new Pair<>(KEY_LOCATION, oldLocation)));
        }
    }

    @SafeVarargs
    final private Bundle toResult(Pair<String, String>... args) {
        Bundle data = new Bundle();
        for (Pair<String, String> arg : args) {
            data.putString(arg.first, arg.second);
        }
        return data;
    }
}
