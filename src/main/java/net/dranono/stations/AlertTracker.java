package net.dranono.stations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.dranono.map.Place;

/**
 * The overall alert level last seen and the names of the stations at the highest alert state,
 * for the alert panel.
 */
public class AlertTracker {
    public int level;
    public List members = Collections.synchronizedList(new ArrayList<String>());

    public void setLevel(int level) {
        this.level = level;
    }

    public void update(Set<? extends Place> stations) {
        List<String> names = new ArrayList<>();
        for (Place station : stations) {
            names.add(station.getName());
        }
        members = Collections.synchronizedList(names);
    }

    public void clear() {
        level = 0;
        members = Collections.synchronizedList(new ArrayList<String>());
    }

    public void setStations(Set<? extends Place> stations) {
        update(stations);
    }

    public void reset() {
        clear();
    }
}
