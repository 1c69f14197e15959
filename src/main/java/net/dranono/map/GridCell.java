package net.dranono.map;

import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jxmapviewer.viewer.AreaItem;
import org.jxmapviewer.viewer.GeoBounds;
import org.jxmapviewer.viewer.GeoPosition;

/**
 * A rectangular region of the map grid holding the stations inside it.
 */
public final class GridCell implements AreaItem {

    /**
     * Highest stage among the cell's stations.
     */
    int maxLevel = 0;
    /**
     * Stations inside this cell.
     */
    List items;
    /**
     * Set by recompute when any station reports a near delay.
     */
    private boolean flagged = false;
    GeoBounds area;
    final Point2D corner1;
    final Point2D corner2;
    final GeoBounds bounds;

    /**
     * Creates a new GridCell object.
     *
     * @param position1 the first corner's position
     * @param position2 the second corner's position
     * @param point1    the first corner's pixel point
     * @param point2    the second corner's pixel point
     */
    public GridCell(GeoPosition position1, GeoPosition position2, Point2D point1, Point2D point2) {
        // The corner points are kept by reference, and CellGrid moves them in place when
        // recentring. bounds keeps the area from construction, while area changes with setArea.
        corner1 = point1;
        corner2 = point2;
        Set set;
        (set = new HashSet<>()).add(position1);
        set.add(position2);
        setArea(position1, position2, point1, point2);
        items = new LinkedList();
        bounds = new GeoBounds(set);
    }

    /* (non-Javadoc)
     * @see org.jxmapviewer.viewer.AreaItem#getArea()
     */
    @Override
    public final GeoBounds getArea() {
        return area;
    }

    /**
     * Recalculates the highest stage and the flag from the stations.
     */
    public final void recompute() {
        // Holds the items lock while scanning. An empty cell, or one whose stages are all 0 or
        // below, gives maxLevel 0 and no flag.
        int maxStage = 0;
        synchronized (items) {
            boolean flag = false;
            for (Station station : (List<Station>) items) {
                if (station.getStage() > maxStage) {
                    maxStage = station.getStage();
                }
                if (station.isNearDelay() && !flag) {
                    flag = true;
                }
            }
            maxLevel = maxStage;
            flagged = flag;
        }
    }

    public final int getMaxLevel() {
        return maxLevel;
    }

    /**
     * Duplicates are kept. maxLevel and the flag change only on the next recompute.
     */
    public final void addItem(Station station) {
        items.add(station);
    }

    public final void setArea(GeoPosition position1, GeoPosition position2,
                                     Point2D point1, Point2D point2) {
        Set set;
        (set = new HashSet<>()).add(position1);
        set.add(position2);
        area = new GeoBounds(set);
    }

    /**
     * The cell's area as built.
     */
    public final GeoBounds getBounds() {
        return bounds;
    }

    public final boolean isFlagged() {
        return flagged;
    }

}
