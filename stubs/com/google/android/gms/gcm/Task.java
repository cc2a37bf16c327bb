package com.google.android.gms.gcm;

import android.app.Service;

/**
 * Stand-in for a GCM network manager task (Play services can't run here).
 */
public abstract class Task {

    public static final int NETWORK_STATE_CONNECTED = 0;

    private final Class<? extends Service> service;
    private final String tag;
    private final long windowStart;

    Task(Class<? extends Service> service, String tag, long windowStart) {
        this.service = service;
        this.tag = tag;
        this.windowStart = windowStart;
    }

    public Class<? extends Service> getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }

    /** Seconds from scheduling until the task may run. */
    public long getWindowStart() {
        return windowStart;
    }
}
