package org.jxmapviewer;

import java.awt.geom.Point2D;
import java.util.Set;

import javax.swing.JPanel;

import org.jxmapviewer.c.c;
import org.jxmapviewer.viewer.TileFactory;

/**
 * The one-letter name of the map component: the painters take an m. The map itself is MapPanel,
 * which gives these short members their readable counterparts.
 */
public abstract class m extends JPanel {

    /** The tile factory (projection). */
    public abstract TileFactory d();

    /** The centre of the view in map pixels. */
    public abstract Point2D e();

    /** The display scale of strokes and marks. */
    public abstract float j();

    /** Whether station rings are drawn. */
    public abstract boolean k();

    /** The view mode; 4 draws no live layers. */
    public abstract int l();

    /** Renders the cached layers again on the next still frame. */
    public abstract void s();

    public abstract void a(TileFactory factory);

    public abstract void a(float zoom);

    public abstract void a(c overlay);

    /** Fits the view to at least two positions. */
    public abstract void a(Set positions);
}
