package net.dranono.lookup;

/**
 * station.StationLookup under the name the station map uses.
 */
public final class StationLookup extends net.dranono.station.StationLookup
{
}
