package com.google.android.gms.common;

/**
 * Stand-in for Play services' connection result (Play services can't run here).
 */
public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
