package net.dranono.map;

import net.dranono.stations.EstimateTracker;

/**
 * The 002 name of EstimateTracker, for Station2.
 */
public final class DistanceTracker extends EstimateTracker {
    public void track(Station2 station) {
        add(station, station.getLevel());
    }

    public void clear() {
        reset();
    }
}
