package net.dranono.geo;

import net.dranono.mark.QuakeMark;

/**
 * One arc of a section outline, by its index in the topology and its direction (001's QuakeMark).
 */
public final class ArcRef extends QuakeMark {

    public ArcRef(Region arc, int index, boolean reversed) {
        super(arc, index, reversed);
    }

    public final Region getArc() {
        return getShape();
    }
}
