package net.dranono.map;

import net.dranono.stations.Clusterer;

/**
 * The 002 name of Clusterer.
 */
public final class TimeTracker extends Clusterer {
}
