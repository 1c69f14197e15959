package org.jxmapviewer.viewer;

/**
 * An item that covers an area of the map.
 */
public interface AreaItem {

    /** The area the item covers. */
    GeoBounds getArea();
}
