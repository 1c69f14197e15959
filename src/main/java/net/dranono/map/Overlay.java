package net.dranono.map;

import net.dranono.stations.Target;

/**
 * The 002 name of Target.
 */
public final class Overlay extends Target {
}
