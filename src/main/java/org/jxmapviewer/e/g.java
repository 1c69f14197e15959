package org.jxmapviewer.e;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * The one-letter name of GeoPosition, with its short accessors. A g is a GeoPosition, so it goes
 * wherever a GeoPosition is expected, and a g and a GeoPosition of the same place are equal.
 */
public class g extends GeoPosition {

    public g(double latitude, double longitude) {
        super(latitude, longitude);
    }

    /** Latitude in degrees. */
    public final double a() {
        return getLatitude();
    }

    /** Longitude in degrees. */
    public final double b() {
        return getLongitude();
    }

    public final double getLat() {
        return getLatitude();
    }

    public final double getLon() {
        return getLongitude();
    }
}
