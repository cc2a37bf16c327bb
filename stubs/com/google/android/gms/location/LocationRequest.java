package com.google.android.gms.location;

/**
 * Stand-in for Play services' location request (Play services can't run here). The platform is
 * asked with its interval and displacement; the other values are kept only.
 */
public class LocationRequest {

    public static final int PRIORITY_LOW_POWER = 104;

    private long interval;
    private float smallestDisplacement;
    private long expirationDuration;
    private long fastestInterval;
    private int numUpdates;
    private int priority;

    public LocationRequest setExpirationDuration(long millis) {
        expirationDuration = millis;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
