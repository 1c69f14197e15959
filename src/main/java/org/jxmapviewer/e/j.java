package org.jxmapviewer.e;

import java.awt.Graphics2D;

import org.jxmapviewer.MapPanel;

/**
 * Paints one cell of a cell layer i. The graphics are in map pixels at the zoom.
 */
public interface j {

    void a(Graphics2D g, MapPanel map, Object cell, float zoom);
}
