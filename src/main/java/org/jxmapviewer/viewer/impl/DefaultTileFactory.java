package org.jxmapviewer.viewer.impl;

import org.jxmapviewer.e.n;
import org.jxmapviewer.viewer.TileFactoryInfo;

/**
 * The tile factory of the map. It is an n, so the one-letter code takes it as well.
 */
public class DefaultTileFactory extends n {

    public DefaultTileFactory() {
        this(new TileFactoryInfo());
    }

    public DefaultTileFactory(TileFactoryInfo info) {
        super(info);
    }
}
