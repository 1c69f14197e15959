package net.dranono.map;

/**
 * A seismic station on the map, with the state the map grid reads from it.
 */
public abstract class Station extends Place {
    public Station(String name, String secondName, double latitude, double longitude) {
        super(name, secondName, latitude, longitude);
    }

    /** Highest alert stage. */
    public abstract int getStage();

    /** True from 5 s before the expected arrival. */
    public abstract boolean isNearDelay();
}
