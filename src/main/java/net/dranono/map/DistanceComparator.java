/*
 * Compares two stations of either kind by one double key; anything that is not a SeismicStation is
 * read as a Station2.
 */
package net.dranono.map;

import java.util.Comparator;

import net.dranono.stations.SeismicStation;

/**
 * Orders stations ascending by their distance from home.
 */
final class DistanceComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Double.compare(distance(first), distance(second));
    }

    private static double distance(Object station) {
        return station instanceof SeismicStation ? ((SeismicStation) station).getDistance() : ((Station2) station).getHomeDistance();
    }
}
