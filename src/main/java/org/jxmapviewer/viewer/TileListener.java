package org.jxmapviewer.viewer;

import java.util.EventListener;

/**
 * Listens to a tile factory. The map is drawn from vector data and no tiles are loaded, so a
 * factory has nothing to report and the interface declares nothing.
 */
public interface TileListener extends EventListener {
}
