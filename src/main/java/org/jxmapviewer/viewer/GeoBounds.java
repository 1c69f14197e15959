package org.jxmapviewer.viewer;

import java.util.Set;

import org.jxmapviewer.e.f;
import org.jxmapviewer.e.g;

/**
 * The readable name of the box f, so a GeoBounds goes wherever an f is expected.
 */
public class GeoBounds extends f {

    public GeoBounds(Set<? extends GeoPosition> positions) {
        super(positions);
    }

    /**
     * The box grown by margin degrees on every side; a margin of 0 gives the plain box.
     */
    public GeoBounds(Set<? extends GeoPosition> positions, int margin) {
        super(positions, margin);
    }

    public final boolean contains(GeoPosition position) {
        return a(position);
    }

    public final g getNorthWest() {
        return getTopLeft();
    }

    public final g getSouthEast() {
        return getBottomRight();
    }

    /** The middle of the box in degrees. */
    public final g getCenter() {
        return new g((getTopLeft().getLatitude() + getBottomRight().getLatitude()) / 2,
                (getTopLeft().getLongitude() + getBottomRight().getLongitude()) / 2);
    }
}
