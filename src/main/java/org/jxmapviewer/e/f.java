package org.jxmapviewer.e;

import java.util.Set;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * A latitude/longitude box: the smallest one holding every given position. The top left corner
 * is the north-west one (largest latitude, smallest longitude).
 */
public class f {

    private final g topLeft;
    private final g bottomRight;

    /**
     * The set must not be empty.
     */
    public f(Set<? extends GeoPosition> positions) {
        this(positions, 0);
    }

    /**
     * The box is grown by margin degrees on every side; the set must not be empty.
     */
    protected f(Set<? extends GeoPosition> positions, double margin) {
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
        topLeft = new g(maxLat + margin, minLon - margin);
        bottomRight = new g(minLat - margin, maxLon + margin);
    }

    /** Whether the position lies in the box, edges included. */
    public final boolean a(GeoPosition position) {
        return position.getLatitude() <= topLeft.getLatitude() && position.getLatitude() >= bottomRight.getLatitude()
                && position.getLongitude() >= topLeft.getLongitude()
                && position.getLongitude() <= bottomRight.getLongitude();
    }

    public final g getTopLeft() {
        return topLeft;
    }

    public final g getBottomRight() {
        return bottomRight;
    }
}
