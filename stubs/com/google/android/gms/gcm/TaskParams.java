package com.google.android.gms.gcm;

/**
 * Stand-in for the parameters a GCM task runs with (Play services can't run here).
 */
public class TaskParams {

    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
