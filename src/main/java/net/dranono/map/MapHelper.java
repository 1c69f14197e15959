package net.dranono.map;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import net.dranono.quake.EventStore;
import net.dranono.stations.StationMonitor;

import org.jxmapviewer.util.GeoDistance;
import org.jxmapviewer.viewer.GeoPosition;

/**
 * The estimate grid: points read from MapCells.csv (latitude;longitude;area code;amplification),
 * each placed on the monitor image. The home area is the code of the point nearest to home.
 */
public final class MapHelper {
    private static final ArrayList<MapCell> cells = new ArrayList<>();

    public static void load() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try (InputStream in = cl.getResourceAsStream("MapCells.csv");
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = br.readLine()) != null) {
                String[] token = line.split(";");
                double lat = Double.parseDouble(token[0]);
                double lon = Double.parseDouble(token[1]);
                int[] pixel = StationMonitor.computeGridOffset(lon, lat);
                cells.add(new MapCell(new GeoPosition(lat, lon), pixel[0], pixel[1], Integer.parseInt(token[2]),
                        Integer.parseInt(token[3])));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Area code of the grid point nearest to the position, or -1 while no grid is loaded.
     */
    public static int tileIndexOf(GeoPosition position) {
        int index = -1;
        double best = Double.MAX_VALUE;
        for (MapCell cell : cells) {
            double d = GeoDistance.meters(position.getLatitude(), position.getLongitude(), cell.getLocation().getLatitude(), cell.getLocation().getLongitude());
            if (d < best) {
                best = d;
                index = cell.getIndex();
            }
        }
        return index;
    }

    /**
     * Starts a new estimate: each cell's value becomes its last maximum, so an estimate never drops
     * while its events last.
     */
    public static void prepareCells() {
        for (MapCell cell : cells) {
            cell.carry();
        }
    }

    public static ArrayList<MapCell> getCells() {
        return cells;
    }

    /**
     * Clears the estimates once no event remains.
     */
    public static void resetCells() {
        if (EventStore.getEvents().isEmpty()) {
            for (MapCell cell : cells) {
                cell.reset();
            }
        }
    }
}
