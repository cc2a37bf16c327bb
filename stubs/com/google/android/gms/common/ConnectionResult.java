package com.google.android.gms.common;

/**
 * Stand-in for Play services' connection result (Play services can't run here). The stand-in's
 * client always connects, so no result is ever made.
 */
public class ConnectionResult {
}
