/*
 * Holds the geocoding service's JSON reply as filled in by Gson and reduces it to a Location: the
 * coordinates of the first result plus the short name of its first address component tagged
 * "locality".
 */
package com.galtalia.pugz.location;

import com.google.gson.annotations.SerializedName;
import com.galtalia.pugz.data.Location;

import java.util.List;

public class GeocodingResponse {
    private List<Result> results;

    public boolean hasResult() {
        return results != null && !results.isEmpty();
    }

    /**
     * Call only after hasResult returns true; with an empty or missing list, get(0) fails.
     */
    public Location getLocation() {
        Result result = results.get(0);

        LatLng latLng = result.geometry.location;
        Location location = new Location(latLng.lat, latLng.lng);

        location.setHumanReadable(result.getCity());
        return location;
    }

    static private class Result {
        @SerializedName("address_components")
        private List<AddressComponent> addressComponents;
        private Geometry geometry;

        public String getCity() {
            for (AddressComponent ac : addressComponents) {
                if (ac.isCity()) {
                    return ac.shortName;
                }
            }
            // No locality component gives an empty name rather than null.
            return "";
        }
    }

    static private class AddressComponent {
        @SerializedName("short_name")
        private String shortName;
        private List<String> types;

        public boolean isCity() {
            // A component counts as the city when its types list includes "locality"; a missing
            // list means no.
            return types != null && types.contains("locality");
        }
    }

    static private class Geometry {
        private LatLng location;

    }

    static private class LatLng {
        private double lat;
        private double lng;
    }
}
