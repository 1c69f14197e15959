package org.jxmapviewer.a;

/**
 * Base class of the map's bean items.
 */
public abstract class a_2 {

    protected a_2() {
    }
}
