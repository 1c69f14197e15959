package org.jxmapviewer.beans;

/**
 * Base class of the map's bean items.
 */
public abstract class AbstractBean {

    protected AbstractBean() {
    }
}
