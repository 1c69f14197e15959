package net.dranono.map;

import java.util.Comparator;

import net.dranono.stations.SeismicStation;

/**
 * Orders stations ascending by their line in the station list.
 */
final class IndexComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Integer.compare(index(first), index(second));
    }

    private static int index(Object station) {
        return station instanceof SeismicStation ? ((SeismicStation) station).getId() : ((Station2) station).getStationCode();
    }
}
