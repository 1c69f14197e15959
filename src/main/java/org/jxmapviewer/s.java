package org.jxmapviewer;

import org.jxmapviewer.viewer.TileFactoryInfo;

/**
 * The map preset, built as new s(s.a).
 */
public class s extends TileFactoryInfo {

    /** The preset's default zoom, at which all Japan fits a window of about 900 pixels. */
    public static final float a = 13F;

    public s(float defaultZoom) {
        setDefaultZoom(defaultZoom);
    }
}
