package org.jxmapviewer.viewer;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.painter.MapOverlay;

/**
 * A point layer: its renderer paints each of its items, in map pixels shifted to the view.
 */
public class WaypointPainter implements MapOverlay<MapPanel> {

    private WaypointRenderer renderer;
    private Set waypoints = new HashSet();

    public void setRenderer(WaypointRenderer renderer) {
        this.renderer = renderer;
    }

    public void setWaypoints(Set waypoints) {
        this.waypoints = waypoints;
    }

    @Override
    public void paint(Graphics2D g, MapPanel map, int width, int height, Rectangle2D viewport, float zoom) {
        g.translate(-viewport.getX(), -viewport.getY());
        for (Object waypoint : waypoints) {
            // Each item on its own copy, so what a renderer leaves set (scale, composite) stays
            // with that item.
            Graphics2D copy = (Graphics2D) g.create();
            renderer.paintWaypoint(copy, map, waypoint, viewport, zoom);
            copy.dispose();
        }
        g.translate(viewport.getX(), viewport.getY());
    }
}
