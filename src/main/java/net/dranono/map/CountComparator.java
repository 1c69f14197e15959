package net.dranono.map;

import java.util.Comparator;

import net.dranono.stations.SeismicStation;

/**
 * Orders stations ascending by their alert stage, so the highest stages come last.
 */
final class CountComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Integer.compare(stage(first), stage(second));
    }

    private static int stage(Object station) {
        return station instanceof SeismicStation ? ((SeismicStation) station).getState() : ((Station2) station).getMaxStage();
    }
}
