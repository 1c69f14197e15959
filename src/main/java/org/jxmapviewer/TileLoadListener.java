package org.jxmapviewer;

import org.jxmapviewer.viewer.TileListener;

/**
 * The map's listener on its tile factory. The map is drawn from vector data and no tiles are
 * loaded, so it is never told of a tile.
 */
final class TileLoadListener implements TileListener {

    TileLoadListener(MapPanel map) {
    }
}
