package org.jxmapviewer.e;

/**
 * An item that covers an area of the map.
 */
public interface h {

    /** The area the item covers. */
    f a();
}
