/*
 * Orders GridCell objects by ascending maxLevel, read straight from the field, so the order
 * reflects each cell's last recompute. Levels 3 and 5 give -1, and equal levels give 0.
 */
package net.dranono.map;

import java.util.Comparator;

/**
 * Compares grid cells by their highest stage.
 */
public final class GridCellCountComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj1) {
        GridCell first = (GridCell) obj;
        GridCell second = (GridCell) obj1;
        if (second.maxLevel != first.maxLevel) {
            if (first.maxLevel > second.maxLevel) {
                return 1;
            }
            if (first.maxLevel < second.maxLevel) {
                return -1;
            }
        }
        return 0;
    }
}
