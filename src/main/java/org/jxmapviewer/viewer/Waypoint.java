package org.jxmapviewer.viewer;

/**
 * Marks an item that is placed on the map. It declares nothing: the items share no method.
 */
public interface Waypoint {
}
