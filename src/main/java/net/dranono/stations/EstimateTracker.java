/*
 * Keeps ten synchronized lists, one per intensity index; track files a station under its current
 * index, a station appears at most once per list but may sit in several as its intensity changes,
 * and reset empties the lists without replacing them.
 */
package net.dranono.stations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dranono.map.Station;

/**
 * The stations that took part in the current event, grouped by intensity index (0 to 9).
 */
public class EstimateTracker {
    private final List<List<Station>> byLevel = new ArrayList<>();

    public EstimateTracker() {
        for (int i = 0; i < 10; i++) {
            byLevel.add(Collections.synchronizedList(new ArrayList<Station>()));
        }
    }

    public void track(SeismicStation vessel) {
        add(vessel, vessel.getIntensityLevel());
    }

    protected final void add(Station station, int level) {
        // Out-of-range levels are clamped, so -1 lands in list 0 and 12 in list 9.
        List<Station> list = byLevel.get(Math.max(0, Math.min(9, level)));
        // For a SeismicStation this uses its equals, so another station on the same grid cell
        // counts as already listed.
        if (!list.contains(station)) {
            list.add(station);
        }
    }

    public void reset() {
        for (List<Station> list : byLevel) {
            list.clear();
        }
    }

    /**
     * Hands out the live lists, so callers see later tracks and resets.
     */
    public List<List<Station>> getStationsByLevel() {
        return byLevel;
    }
}
