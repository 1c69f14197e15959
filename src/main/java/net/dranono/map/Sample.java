package net.dranono.map;

/**
 * A neighbour link of a station: the neighbour, its S-wave travel time in seconds (read as
 * distance and as value) and its ring (1 = direct neighbour, 2 = neighbour of a neighbour).
 */
final class Sample extends Neighbor {
    final Double distance;
    final float value;
    final int ring;

    Sample(Station2 station, double seconds, int ring) {
        super(station);
        this.distance = seconds;
        this.value = (float) seconds;
        this.ring = ring;
    }
}
