package org.jxmapviewer.viewer;

import java.awt.Graphics2D;

import org.jxmapviewer.MapPanel;

/**
 * Paints one area of an AreaPainter. The graphics are in map pixels at the zoom.
 */
public interface AreaRenderer {

    void paintArea(Graphics2D g, MapPanel map, Object area, float zoom);
}
