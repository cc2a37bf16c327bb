package com.galtalia.pugz.data;

public class Location {

    /**
     * Handed back by DataStorage when no location is stored; callers compare with it by identity.
     */
    public static final Location UNKNOWN = new Location(0, 0);

    public final double lat;
    public final double lon;
    private String humanReadable = "";

    public Location(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public String getHumanReadable() {
        return humanReadable;
    }

    public void setHumanReadable(String humanReadable) {
        this.humanReadable = humanReadable;
    }

    public boolean isValid() {
        return Math.abs(lat) <= 90 && Math.abs(lon) <= 180;
    }
}
