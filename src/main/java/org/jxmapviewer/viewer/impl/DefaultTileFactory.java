/*
 * A concrete tile factory; the no-argument form uses a fresh TileFactoryInfo, whose default zoom
 * is 13.
 */
package org.jxmapviewer.viewer.impl;

import org.jxmapviewer.viewer.TileFactory;
import org.jxmapviewer.viewer.TileFactoryInfo;

/**
 * The tile factory of the map.
 */
public class DefaultTileFactory extends TileFactory {

    public DefaultTileFactory() {
        this(new TileFactoryInfo());
    }

    public DefaultTileFactory(TileFactoryInfo info) {
        super(info);
    }
}
