package org.jxmapviewer.e;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jxmapviewer.MapPanel;
import org.jxmapviewer.painter.MapOverlay;

/**
 * A cell layer: its renderer paints each of its cells, in the comparator's order when one is set,
 * in map pixels shifted to the view.
 */
public class i implements MapOverlay<MapPanel> {

    private j renderer;
    private Set cells = new HashSet();
    private Comparator order;

    public void a(j renderer) {
        this.renderer = renderer;
    }

    public void a(Set cells) {
        this.cells = cells;
    }

    public void a(Comparator order) {
        this.order = order;
    }

    @Override
    public void paint(Graphics2D g, MapPanel map, int width, int height, Rectangle2D viewport, float zoom) {
        List sorted = new ArrayList(cells);
        if (order != null) {
            sorted.sort(order);
        }
        g.translate(-viewport.getX(), -viewport.getY());
        for (Object cell : sorted) {
            renderer.a(g, map, cell, zoom);
        }
        g.translate(viewport.getX(), viewport.getY());
    }
}
