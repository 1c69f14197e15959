package org.jxmapviewer.painter;

import java.beans.PropertyChangeListener;

/**
 * An overlay that reports changes, e.g. "dirty" when it needs to be painted again.
 */
public interface ObservableOverlay {

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
