package org.jxmapviewer.viewer;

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
 * An area layer: its renderer paints each of its areas, in the comparator's order when one is set,
 * in map pixels shifted to the view.
 */
public class AreaPainter implements MapOverlay<MapPanel> {

    private AreaRenderer renderer;
    private Set areas = new HashSet();
    private Comparator comparator;

    public void setRenderer(AreaRenderer renderer) {
        this.renderer = renderer;
    }

    public void setAreas(Set areas) {
        this.areas = areas;
    }

    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public void paint(Graphics2D g, MapPanel map, int width, int height, Rectangle2D viewport, float zoom) {
        List sorted = new ArrayList(areas);
        if (comparator != null) {
            sorted.sort(comparator);
        }
        g.translate(-viewport.getX(), -viewport.getY());
        for (Object area : sorted) {
            renderer.paintArea(g, map, area, zoom);
        }
        g.translate(viewport.getX(), viewport.getY());
    }
}
