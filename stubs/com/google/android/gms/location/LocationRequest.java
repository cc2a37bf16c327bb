package com.google.android.gms.location;

/**
 * Stand-in for Play services' location request (Play services can't run here). The platform is
 * asked with the interval and the displacement; the other choices are accepted and not used.
 */
public class LocationRequest {

    public static final int PRIORITY_LOW_POWER = 104;

    private long interval;
    private float smallestDisplacement;

    public LocationRequest setExpirationDuration(long millis) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
