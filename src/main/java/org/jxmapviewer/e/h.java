package org.jxmapviewer.e;

import org.jxmapviewer.viewer.GeoBounds;

/**
 * An item that covers an area of the map.
 */
public interface h {

    /** The area the item covers. */
    GeoBounds a();
}
