package org.jxmapviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Fits the home view again when the map changes size while it shows the whole fixed area, unless
 * the user has moved the view.
 */
final class MapResizeListener extends ComponentAdapter {

    private final MapPanel map;

    MapResizeListener(MapPanel map) {
        this.map = map;
    }

    @Override
    public void componentResized(ComponentEvent event) {
        if (map.isRecentering() && !map.isPinned()) {
            map.centerOnAddress();
        }
    }
}
