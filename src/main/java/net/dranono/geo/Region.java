/*
 * Holds one topology arc as four point lists of decreasing density, with the four corner positions
 * of its extent and a visibility flag. The flag is decided by the codes of the two areas that
 * share the arc.
 */
package net.dranono.geo;

import java.awt.geom.Rectangle2D;
import java.util.List;

import net.dranono.model.Catalog;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * One arc of the sub-prefecture topology, kept at four sampling steps, with its corner positions.
 */
public final class Region {

    /**
     * Four point lists, indexed 0 to 3 in the order TopoLoader builds them, from every point down
     * to every 32nd point.
     */
    private final List rings;
    private final GeoPosition[] corners;
    private boolean visible;

    public final List<GeoPosition> getRing(int index) {
        return (List) rings.get(index);
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * The first nonzero code fills slot 0 and any later code overwrites slot 1. Once both are
     * positive, the arc is visible only if Catalog gives the two codes different epicenter
     * indexes.
     */
    public final void addCode(int code) {
        if (codes[0] == 0)
            codes[0] = code;
        else {
            codes[1] = code;
            if (codes[0] > 0 && codes[1] > 0)
                visible = Catalog.getEpicenterById(codes[0]).getIndex() != Catalog.getEpicenterById(codes[1]).getIndex();
        }
    }

    public Region(List rings, boolean flags[], GeoPosition cornerPositions[], Rectangle2D area) {
        visible = true;
        codes = new int[2];
        this.rings = rings;
        corners = cornerPositions;
    }

    private int codes[];

    public final GeoPosition[] getCorners() {
        return corners;
    }
}
