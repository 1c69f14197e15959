package org.jxmapviewer.painter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.jxmapviewer.MapPanel;

/**
 * A stack of map overlays painted in list order, each on its own copy of the graphics.
 */
public class CompoundPainter implements MapOverlay<MapPanel> {

    private final List layers;

    public CompoundPainter(List layers) {
        this.layers = layers;
    }

    @Override
    public void paint(Graphics2D g, MapPanel map, int width, int height, Rectangle2D viewport, float zoom) {
        for (MapOverlay<MapPanel> layer : (List<MapOverlay<MapPanel>>) layers) {
            Graphics2D copy = (Graphics2D) g.create();
            layer.paint(copy, map, width, height, viewport, zoom);
            copy.dispose();
        }
    }
}
