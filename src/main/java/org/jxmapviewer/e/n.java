package org.jxmapviewer.e;

import java.awt.geom.Point2D;

import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.TileFactory;
import org.jxmapviewer.viewer.TileFactoryInfo;

/**
 * The one-letter name of TileFactory, with its short accessors.
 */
public abstract class n extends TileFactory {

    protected n(TileFactoryInfo info) {
        super(info);
    }

    /** Same as geoToPixel. */
    public final Point2D a(GeoPosition position, float zoom) {
        return geoToPixel(position, zoom);
    }

    /** Same as pixelToGeo. */
    public final GeoPosition a(Point2D pixel, float zoom) {
        return pixelToGeo(pixel, zoom);
    }

    /** Same as getInfo. */
    public final TileFactoryInfo b() {
        return getInfo();
    }
}
