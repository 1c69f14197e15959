package org.jxmapviewer.painter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints over the map after the map itself is drawn.
 *
 * @param <T> the map component painted on
 */
public interface MapOverlay<T> {

    /**
     * @param width    width of the map component in pixels
     * @param height   height of the map component in pixels
     * @param viewport the visible part of the map, in map pixels at the zoom
     */
    void paint(Graphics2D g, T map, int width, int height, Rectangle2D viewport, float zoom);
}
