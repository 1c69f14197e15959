package org.jxmapviewer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Repaints the map when its overlay reports a change.
 */
final class OverlayRepaintListener implements PropertyChangeListener {

    private final MapPanel map;

    OverlayRepaintListener(MapPanel map) {
        this.map = map;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        map.repaint();
    }
}
