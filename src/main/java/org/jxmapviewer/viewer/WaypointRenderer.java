package org.jxmapviewer.viewer;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jxmapviewer.MapPanel;

/**
 * Paints one item of a WaypointPainter. The graphics are in map pixels at the zoom.
 */
public interface WaypointRenderer {

    /**
     * @param waypoint the item of the layer
     * @param viewport the visible part of the map, in map pixels
     */
    void paintWaypoint(Graphics2D g, MapPanel map, Object waypoint, Rectangle2D viewport, float zoom);
}
