/*
 * Checks for and requests the fine-location runtime permission. If the permission is missing,
 * askForLocation shows the system request under REQUEST_GET_LOCATION, and the answer arrives later
 * in the activity's onRequestPermissionsResult. If the permission is already granted, it instead
 * cancels the notification with id 4444.
 */
package com.galtalia.pugz.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Permissions {

    /**
     * Request code that the activity has to match in onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_LOCATION = 15;

    public static void askForLocation(Activity activity) {
        if(!hasLocationPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GET_LOCATION);
        } else {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Dismiss the "no location" notification once permission is granted
            manager.cancel(4444);
        }
    }

    /**
     * True only when ACCESS_FINE_LOCATION is granted; holding coarse location alone gives false.
     */
    public static boolean hasLocationPermission(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }
}
