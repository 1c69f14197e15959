package org.jxmapviewer.e;

/**
 * Marks an item that is placed on the map. It declares nothing: the items share no method.
 */
public interface q {
}
