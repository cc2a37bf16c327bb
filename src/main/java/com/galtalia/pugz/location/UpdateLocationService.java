/*
 * Decides whether a new location lookup is needed and, when it is, runs one through
 * LocationProvider before triggering the app's update via UpdateCommandsReceiver. Lookups are
 * skipped when automatic location is off or the stored location is up to date. Without location
 * permission, or when no fix is available and an update is mandatory, it posts a notification
 * leading to SettingsActivity. Every path ends in stopSelf, directly or from a LocationProvider
 * callback.
 */
package com.galtalia.pugz.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.galtalia.pugz.R;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.data.Location;
import com.galtalia.pugz.engine.UpdateCommandsReceiver;
import com.galtalia.pugz.settings.SettingsActivity;
import com.galtalia.pugz.settings.SettingsProvider;
import com.galtalia.pugz.util.Permissions;

public class UpdateLocationService extends Service implements LocationProvider.OnLocationReadyCallback {
    /**
     * Also the request code of the notification's PendingIntent.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 8599;

    /**
     * Set in onCreate, which runs before onStartCommand.
     */
    private DataStorage dataStorage;

    @Override
    public void onCreate() {
        super.onCreate();
        dataStorage = DataStorage.with(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound; returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Example: automatic location off gives true whatever the stored data says.
        boolean noLookupNeeded = !SettingsProvider.instance().isAutomaticLocation() || dataStorage.isLocationUpToDate();

        if (noLookupNeeded) {
            notifyHasLocation();
            stopSelf();
            return START_NOT_STICKY;
        }

        if (Permissions.hasLocationPermission(this)) {
            LocationProvider locationProvider = new LocationProvider(getApplicationContext());
            locationProvider.setLocationReadyCallback(this);
            locationProvider.connect();
            // START_STICKY asks the system to restart the service if it is killed before a
            // callback calls stopSelf.
            return START_STICKY;
        } else {
            notifyNoLocation(R.string.notif_mes_no_location);
            stopSelf();
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onLocationReady(Location location) {
        dataStorage.saveCurrentLocation(location);
        notifyHasLocation();
        stopSelf();
    }

    @Override
    public void onLocationUnavailable() {
        // When an update is mandatory the user is asked to enable GPS and the needs-update flag is
        // reset; otherwise the update runs with whatever location is stored.
        if (dataStorage.isLocationUpdateMandatory()) {
            notifyNoLocation(R.string.notif_mes_enable_gps);
            DataStorage.with(this).resetNeedsUpdateFlag();
        } else {
            notifyHasLocation();
        }
        stopSelf();
    }

    private void notifyHasLocation() {
        UpdateCommandsReceiver.executeUpdate(this, 0);
    }

    private void notifyNoLocation(@StringRes int messageId) {
        Intent intent = new Intent(this, SettingsActivity.class);
        // Both the tap and the action button open SettingsActivity through this one PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(
                this,
                REQUEST_LOCATION_PERMISSION,
                intent,
                0
        );
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification = new Notification.Builder(this)
                .setSound(alarmSound)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_stat_action_room)
                .setContentTitle(getString(R.string.notif_title_no_location))
                .setContentText(getString(messageId))
                .setContentIntent(pi)
                .addAction(
                        R.drawable.ic_stat_action_settings,
                        getString(R.string.to_settings).toUpperCase(),
                        pi
                ).build();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed id, so a later notification replaces an earlier one still shown.
        notificationManager.notify(4444, notification);
    }
}
