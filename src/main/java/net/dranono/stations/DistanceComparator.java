package net.dranono.stations;

import java.util.Comparator;

/**
 * Orders members ascending by travel time.
 */
final class DistanceComparator implements Comparator<Member> {
    @Override
    public int compare(Member first, Member second) {
        return Double.compare(first.weight, second.weight);
    }
}
