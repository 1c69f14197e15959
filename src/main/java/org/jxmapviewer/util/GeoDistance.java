package org.jxmapviewer.util;

/**
 * Distances on the earth.
 */
public final class GeoDistance {

    /** Earth radius in metres. */
    private static final double EARTH_RADIUS = 6378137.0;

    private GeoDistance() {
    }

    /**
     * Great-circle distance in metres between two positions given in degrees (haversine formula).
     */
    public static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
