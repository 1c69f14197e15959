package org.jxmapviewer.e;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.painter.MapOverlay;

/**
 * A point layer: its renderer paints each of its items, in map pixels shifted to the view.
 */
public class r implements MapOverlay<MapPanel> {

    private s renderer;
    private Set items = new HashSet();

    public void a(s renderer) {
        this.renderer = renderer;
    }

    public void a(Set items) {
        this.items = items;
    }

    @Override
    public void paint(Graphics2D g, MapPanel map, int width, int height, Rectangle2D viewport, float zoom) {
        g.translate(-viewport.getX(), -viewport.getY());
        for (Object item : items) {
            // Each item on its own copy, so what a renderer leaves set (scale, composite) stays
            // with that item.
            Graphics2D copy = (Graphics2D) g.create();
            renderer.a(copy, map, item, viewport, zoom);
            copy.dispose();
        }
        g.translate(viewport.getX(), viewport.getY());
    }
}
