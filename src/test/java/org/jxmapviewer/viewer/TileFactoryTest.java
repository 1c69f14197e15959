package org.jxmapviewer.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;
import org.jxmapviewer.e.d;
import org.jxmapviewer.e.g;
import org.jxmapviewer.s;

class TileFactoryTest {

    private final d factory = new d(new s(s.a));

    @Test
    void geoToPixelAndBackReturnsTheSamePlaceAtAFractionalZoom() {
        GeoPosition tokyo = new GeoPosition(35.6812, 139.7671);
        Point2D pixel = factory.a(tokyo, 12.37f);
        g back = factory.a(pixel, 12.37f);
        assertEquals(tokyo.getLatitude(), back.a(), 1e-9);
        assertEquals(tokyo.getLongitude(), back.b(), 1e-9);
    }

    @Test
    void aLargerZoomNumberShowsTheMapSmaller() {
        Point2D near = factory.geoToPixel(new GeoPosition(35.0, 135.0), 12.0f);
        Point2D far = factory.geoToPixel(new GeoPosition(35.0, 135.0), 13.0f);
        assertEquals(near.getX() / 2, far.getX(), 1e-6);
        // North is up: Sapporo lies above Naha.
        assertTrue(factory.a(new g(43.06, 141.35), 13.5f).getY() < factory.a(new g(26.21, 127.68), 13.5f).getY());
    }
}
