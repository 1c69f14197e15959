/*
 * Runs as its own thread, rebuilding every station's link lists from the shaking stations, and
 * touches those stations only while holding the shared station list's lock. The triangulation
 * itself runs outside the lock, on point copies mapped back to stations. A first pass links
 * triangle vertices, a second sorts each neighbour list and derives the distance limit, alert
 * targets and linked set, and a third adds ring-2 links from those alert targets.
 */
package net.dranono.map;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.triangulation.DelaunayTriangulator;
import app.triangulation.Triangle2D;
import app.triangulation.TriangulationException;
import app.triangulation.Vector2D;
import net.dranono.quake.TravelTime;
import net.dranono.wave.WavePhase;

import org.jxmapviewer.util.GeoDistance;

/**
 * Rebuilds the neighbour links between shaking stations from a Delaunay triangulation of their
 * positions, each link weighted by its S-wave travel time in seconds. Ring 1 holds the triangle
 * neighbours within coverage (117 km, or 290 km for a threshold of 1), ring 2 their own neighbours
 * within the same coverage.
 */
final class NeighbourLinker extends Thread {

    @Override
    public void run() {
        StationMap.instance.lastChangeMillis = System.currentTimeMillis();
        StationMap.instance.changed = false;
        List<Station2> stations = StationMap.getStations();
        // Identity keys, because the triangle vertices are matched back by the very objects handed
        // to the triangulator, so two stations at equal coordinates keep separate entries.
        Map<Vector2D, Station2> owners = new IdentityHashMap<>();
        ArrayList<Vector2D> points = new ArrayList<>();
        synchronized (stations) {
            for (Station2 station : stations) {
                // initLists runs for each station, shaking or not, before any is linked.
                station.initLists();
                if (station.isShaking()) {
                    Vector2D point = new Vector2D(station.getLongitude(), station.getLatitude(), null);
                    owners.put(point, station);
                    points.add(point);
                }
            }
        }
        DelaunayTriangulator tri = new DelaunayTriangulator(points);
        try {
            // A TriangulationException is dropped here, and the passes below still read
            // getTriangles.
            tri.triangulate();
        } catch (TriangulationException e) {
        }

        synchronized (stations) {
            for (Object triangle : tri.getTriangles()) {
                Triangle2D t = (Triangle2D) triangle;
                for (Vector2D a : t.getVertices()) {
                    Station2 station = owners.get(a);
                    for (Vector2D b : t.getVertices()) {
                        Station2 other = owners.get(b);
                        // Each ordered pair of distinct vertices is visited, so both stations of
                        // an edge are handled, once per triangle holding them.
                        if (station != null && other != null && other != station && !station.hasNeighbour(other)) {
                            double distance = distance(station, other);
                            // Nearby stations take any triangle edge under 290 km whatever the
                            // threshold; ring-1 links use the station's coverage instead.
                            if (distance < 290000.0) {
                                station.getNearbyStations().add(other);
                            }
                            if (distance < coverage(station)) {
                                station.getNeighbours().add(new Sample(other, seconds(distance), 1));
                            }
                        }
                    }
                }
            }

            for (Station2 station : stations) {
                List<Sample> neighbours = station.getNeighbours();
                if (!neighbours.isEmpty()) {
                    neighbours.sort(new SampleValueComparator(null));
                    // The limit is the value of the ceil(threshold)-th sample, capped at the last:
                    // threshold 2.3 gives index 2, or index 1 when only two neighbours exist.
                    station.setDistanceLimit(neighbours.get(Math.min((int) Math.ceil(station.getThreshold()) - 1,
                            neighbours.size() - 1)).value);
                    for (Sample sample : neighbours) {
                        // These samples can include this station itself; the third pass skips it.
                        station.getAlertTargets().addAll(sample.station.getNeighbours());
                    }
                }
                // Stations two nearby hops away and within 200 km, in a set so repeats collapse.
                Set<Station2> links = new HashSet<>();
                for (Object neighbour : station.getNearbyStations()) {
                    for (Object second : ((Station2) neighbour).getNearbyStations()) {
                        if (second != station && distance(station, (Station2) second) < 200000.0) {
                            links.add((Station2) second);
                        }
                    }
                }
                station.getLinkedStations().addAll(links);
                station.getLinkedStations().addAll(station.getNearbyStations());
            }

            // Starts only after every station's alert targets are complete.
            for (Station2 station : stations) {
                for (Object target : station.getAlertTargets()) {
                    Station2 other = ((Sample) target).station;
                    double distance = distance(station, other);
                    if (other != station && !station.hasNeighbour(other) && distance < coverage(station)) {
                        station.getNeighbours().add(new Sample(other, seconds(distance), 2));
                    }
                }
            }
        }
    }

    private static double distance(Station2 a, Station2 b) {
        return GeoDistance.meters(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    private static double coverage(Station2 station) {
        return station.getThreshold() == 1.0F ? 290000.0 : 117000.0;
    }

    private static double seconds(double distance) {
        // Distance is rounded to whole kilometres (117400 m gives 117) and passed with 0 as first
        // argument; the result divided by 1000 is the seconds.
        return TravelTime.compute(0, (int) Math.round(distance / 1000.0), WavePhase.S) / 1000.0;
    }
}
