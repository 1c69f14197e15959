package org.jxmapviewer.e;

import org.jxmapviewer.s;
import org.jxmapviewer.viewer.impl.DefaultTileFactory;

/**
 * The one-letter name of DefaultTileFactory, built from the preset s.
 */
public class d extends DefaultTileFactory {

    public d(s info) {
        super(info);
    }
}
