package org.jxmapviewer;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

/**
 * Drags the map with the mouse. A dragged view is pinned, so the automatic fits leave it alone.
 */
final class MapMouseMotionListener implements MouseMotionListener {

    private final MapPanel map;
    private Point last;

    MapMouseMotionListener(MapPanel map) {
        this.map = map;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (last != null) {
            Point2D center = map.getCenter();
            map.setCenterClamped(new Point2D.Double(center.getX() - (event.getX() - last.x),
                    center.getY() - (event.getY() - last.y)));
            map.pin();
        }
        last = event.getPoint();
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        last = event.getPoint();
    }
}
