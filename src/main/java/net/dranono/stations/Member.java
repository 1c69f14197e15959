package net.dranono.stations;

/**
 * A neighbour link of a station: the neighbour, its S-wave travel time in seconds and its tier
 * (1 = direct Delaunay neighbour, 2 = neighbour of a neighbour). The neighbour is read as vessel or
 * station, the travel time as weight or distance.
 */
final class Member {
    final SeismicStation vessel;
    final SeismicStation station;
    final double weight;
    final Double distance;
    final int tier;

    Member(SeismicStation vessel, double weight, int tier) {
        this.vessel = vessel;
        this.station = vessel;
        this.weight = weight;
        this.distance = weight;
        this.tier = tier;
    }
}
