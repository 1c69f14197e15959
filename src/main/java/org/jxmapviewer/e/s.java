package org.jxmapviewer.e;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jxmapviewer.MapPanel;

/**
 * Paints one item of a point layer r. The graphics are in map pixels at the zoom.
 */
public interface s {

    /**
     * @param item     the item of the layer
     * @param viewport the visible part of the map, in map pixels
     */
    void a(Graphics2D g, MapPanel map, Object item, Rectangle2D viewport, float zoom);
}
