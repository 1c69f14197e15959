package net.dranono.map;

import net.dranono.stations.AlertTracker;

/**
 * The 002 name of AlertTracker.
 */
public final class LevelTracker extends AlertTracker {
}
