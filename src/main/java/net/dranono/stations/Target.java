package net.dranono.stations;

/**
 * A map overlay attached to a station.
 */
public class Target {
}
