/*
 * Lays a grid of 25-pixel square cells over two fixed latitude/longitude rectangles and sorts
 * stations into those cells. Pixels are world pixels at zoom 14 of a default tile factory. The
 * constructor builds every cell. centerOn shifts all cells so that the cell containing a position
 * is centred on it, converts the shifted pixel corners back to positions, and files each station
 * from stations() again. addPoint takes the cells lock while centerOn holds the stations lock, so
 * the two locks are taken in stations-then-cells order.
 */
package net.dranono.map;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.TileFactory;
import org.jxmapviewer.viewer.TileFactoryInfo;
import org.jxmapviewer.viewer.impl.DefaultTileFactory;

/**
 * Creates a grid of cells on the map.
 */
public class CellGrid {

    /**
     * A synchronized list of GridCell, and every iteration here holds its lock.
     */
    protected List cells;

    /**
     * Creates the grid of cells over the two covered areas.
     *
     */
    public CellGrid() {
        cells = Collections.synchronizedList(new LinkedList());
        TileFactoryInfo info = new TileFactoryInfo();
        DefaultTileFactory tileFactory = new DefaultTileFactory(info);
        // projection is static, so each new grid replaces the converter that all grids share.
        projection = tileFactory;
        buildGrid();
    }

    /**
     * Centers the grid on the specified location.
     */
    public final void centerOn(GeoPosition location) {
        GridCell hit = null;
        Point2D pixel = projection.geoToPixel(location, 14F);
        synchronized (cells) {
            // Check values against center
            for (GridCell cell :
                    (List<GridCell>) cells) {
                // Resetting area to the built bounds makes the hit test use each cell's original
                // position. If several cells contain the location, the last one wins.
                cell.area = cell.bounds;
                cell.recompute();
                if (cell.area.contains(location)) {
                    hit = cell;
                }
            }
        }
        if (hit != null) {
            int x = (int) pixel.getX();
            int y = (int) pixel.getY();
            // Offset from the hit cell's pixel centre to the location. Location x 5000 with
            // corners at 4975 and 5000 gives centre 4987 (truncated) and offsetX 13.
            offsetX = x - (int) ((hit.corner1.getX() + hit.corner2.getX()) / 2D);
            this.offsetY = y - (int) ((hit.corner1.getY() + hit.corner2.getY()) / 2D);
            synchronized (cells) {
                for (GridCell cell :
                        (List<GridCell>) cells) {
                    cell.items.clear();
                    Point2D sw = cell.corner1;
                    Point2D ne = cell.corner2;
                    // These are the cell's own stored points, so the shift is written into them
                    // and adds to any earlier shift.
                    sw.setLocation(sw.getX() + offsetX, sw.getY() + offsetY);
                    ne.setLocation(ne.getX() + offsetX, ne.getY() + offsetY);
                    cell.setArea(projection.pixelToGeo(sw, 14F),
                            projection.pixelToGeo(ne, 14F), sw, ne);
                }
            }
            // Add items to cells
            List<Station> stations = stations();
            // Stations are filed again only after every cell has been moved and emptied.
            synchronized (stations) {
                for (Station station : stations) {
                    addPoint(station);
                }
            }
        }
    }

    /**
     * Centers the grid on the station with the given code.
     */
    public final void focus(int stationCode) {
        // Every matching station calls centerOn, so with duplicate codes the last match decides
        // the result. A code with no match changes nothing.
        for (Station2 station : (List<Station2>) StationMap.getStations()) {
            if (station.getStationCode() == stationCode) {
                centerOn(station.getLocation());
            }
        }
    }

    public final void clear() {
        refreshAll();
    }

    public final void refreshAll() {
        synchronized (cells) {
            GridCell cell;
            // The work sits in the loop's update clause: each step fetches the next cell and calls
            // recompute on it.
            for (Iterator iterator = cells.iterator(); iterator.hasNext(); (cell = (GridCell) iterator.next()).recompute()) {
            }
        }
    }

    /**
     * Adds a waypoint to the grid.
     *
     * @param station
     */
    public final void addPoint(Station station) {
        synchronized (cells) {
            for (GridCell cell :
                    (List<GridCell>) cells) {
                // A station goes into every cell whose current area contains it, not only the
                // first.
                if (cell.area.contains(station.getLocation())) {
                    cell.addItem(station);
                }
            }
        }
    }

    /**
     * The stations the grid holds.
     */
    protected List stations() {
        // Subclasses can override this to supply another station list.
        return StationMap.getStations();
    }

    private void buildGrid() {
        GeoPosition northWest = new GeoPosition(46.834726, 127.093880);
        GeoPosition southEast = new GeoPosition(30.091070, 146.509760);
        Point2D pt1 = projection.geoToPixel(northWest, 14F);
        Point2D pt2 = projection.geoToPixel(southEast, 14F);
        pt1.setLocation(pt1.getX(), pt1.getY());
        pt2.setLocation(pt2.getX(), pt2.getY());
        double intervalX = pt2.getX() - pt1.getX();
        double intervalY = pt2.getY() - pt1.getY();
        // One extra cell per axis covers the remainder: 1010 px gives 40 + 1 = 41 columns,
        // reaching 1025 px.
        int sizeX = (int) (intervalX / cellSize) + 1;
        int sizeY = (int) (intervalY / cellSize) + 1;
        synchronized (cells) {
            for (int col = 0; col < sizeX; col++) {
                for (int j = 0; j < sizeY; j++) {
                    // Each corner is a fresh clone because centerOn moves corner points in place,
                    // so cells must not share them.
                    Point2D sw = (Point2D) pt1.clone();
                    sw.setLocation(pt1.getX() + (col * cellSize), pt1.getY() + (j * cellSize));
                    Point2D ne = (Point2D) pt1.clone();
                    ne.setLocation(pt1.getX() + ((col + 1) * cellSize), pt1.getY() + ((j + 1) * cellSize));
                    cells.add(new GridCell(projection.pixelToGeo(sw, 14F),
                            projection.pixelToGeo(ne, 14F), sw, ne));
                }
            }
            // Second rectangle, built the same way from its own corner pixels.
            GeoPosition northWest2 = new GeoPosition(29.205499, 122.634813);
            GeoPosition southEast2 = new GeoPosition(23.877310, 131.129409);
            Point2D pt3 = projection.geoToPixel(northWest2, 14F);
            Point2D pt4 = projection.geoToPixel(southEast2, 14F);
            pt1.setLocation(pt3.getX(), pt3.getY());
            pt2.setLocation(pt4.getX(), pt4.getY());
            intervalX = pt4.getX() - pt3.getX();
            intervalY = pt4.getY() - pt3.getY();
            sizeX = (int) (intervalX / cellSize) + 1;
            sizeY = (int) (intervalY / cellSize) + 1;
            for (int k = 0; k < sizeX; k++) {
                for (int l = 0; l < sizeY; l++) {
                    Point2D sw2 = (Point2D) pt3.clone();
                    sw2.setLocation(pt3.getX() + (k * cellSize), pt3.getY() + (l * cellSize));
                    Point2D ne2 = (Point2D) pt3.clone();
                    ne2.setLocation(pt3.getX() + ((k + 1) * cellSize), pt3.getY() + ((l + 1) * cellSize));
                    cells.add(new GridCell(projection.pixelToGeo(sw2, 14F),
                            projection.pixelToGeo(ne2, 14F), sw2, ne2));
                }
            }
        }
    }

    /**
     * Cell edge in pixels at zoom 14.
     */
    private static int cellSize = 25;
    private static TileFactory projection;
    private int offsetX;
    private int offsetY;
}
