package net.dranono.map;

/**
 * A linked neighbour station.
 */
public class Neighbor {
    final Station2 station;

    Neighbor(Station2 station) {
        this.station = station;
    }
}
