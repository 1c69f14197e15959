package net.dranono.map;

import java.util.ArrayList;
import java.util.List;

import org.jxmapviewer.viewer.Waypoint;

/**
 * A list of items that can be replaced and re-sorted.
 *
 */
public final class SortedItemList implements Waypoint {

    private ArrayList items;
    private int mode = 0;
    /**
     * Create a new SortedItemList that contains the items from the given list.
     *
     * @param list the items to copy
     * @param mode the sort mode
     */
    public SortedItemList(List list, int mode) {
        // Copies the caller's list while holding that list's lock. Unlike replaceAndSort, the
        // constructor leaves the copy unsorted.
        items = new ArrayList(1743);
        this.mode = mode;
        synchronized(list) {
            items.addAll(list);
        }
    }

    /**
     * Copies the list under the source list's lock, then swaps and sorts under this object's lock.
     * Modes 1 and 2 share the index order; any other mode keeps the copy's order.
     */
    public final void replaceAndSort(List list, int mode) {
        ArrayList arraylist;
        synchronized(list) {
            arraylist = new ArrayList(list);
        }
        synchronized (this) {
            items = arraylist;
            this.mode = mode;
            // An IllegalArgumentException from sort is swallowed, and the items keep whatever
            // order the sort had reached.
            try {
                switch (mode) {
                    case 0:
                        items.sort(new DistanceComparator());
                        break;

                    case 2:
                    case 1:
                        items.sort(new IndexComparator());
                        break;

                    case 3:
                        items.sort(new CountComparator());
                        break;
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * @return the current list of items.
     */
    public final ArrayList getItems() {
        return items;
    }

    /**
     * @return the sort mode last set.
     */
    public final int getMode() {
        return mode;
    }
}
