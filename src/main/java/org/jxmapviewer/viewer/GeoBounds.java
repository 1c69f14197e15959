package org.jxmapviewer.viewer;

import java.util.Set;

/**
 * A latitude/longitude box: the smallest one holding every given position. The north-west corner
 * has the largest latitude and the smallest longitude.
 */
public class GeoBounds {

    private final GeoPosition northWest;
    private final GeoPosition southEast;

    /**
     * The set must not be empty.
     */
    public GeoBounds(Set<? extends GeoPosition> positions) {
        this(positions, 0);
    }

    /**
     * The box grown by margin degrees on every side; a margin of 0 gives the plain box. The set
     * must not be empty.
     */
    public GeoBounds(Set<? extends GeoPosition> positions, int margin) {
        double minLat = Double.POSITIVE_INFINITY;
        double maxLat = Double.NEGATIVE_INFINITY;
        double minLon = Double.POSITIVE_INFINITY;
        double maxLon = Double.NEGATIVE_INFINITY;
        for (GeoPosition position : positions) {
            minLat = Math.min(minLat, position.getLatitude());
            maxLat = Math.max(maxLat, position.getLatitude());
            minLon = Math.min(minLon, position.getLongitude());
            maxLon = Math.max(maxLon, position.getLongitude());
        }
        northWest = new GeoPosition(maxLat + margin, minLon - margin);
        southEast = new GeoPosition(minLat - margin, maxLon + margin);
    }

    /** Whether the position lies in the box, edges included. */
    public final boolean contains(GeoPosition position) {
        return position.getLatitude() <= northWest.getLatitude() && position.getLatitude() >= southEast.getLatitude()
                && position.getLongitude() >= northWest.getLongitude()
                && position.getLongitude() <= southEast.getLongitude();
    }

    public final GeoPosition getNorthWest() {
        return northWest;
    }

    public final GeoPosition getSouthEast() {
        return southEast;
    }

    /** The middle of the box in degrees. */
    public final GeoPosition getCenter() {
        return new GeoPosition((northWest.getLatitude() + southEast.getLatitude()) / 2,
                (northWest.getLongitude() + southEast.getLongitude()) / 2);
    }
}
