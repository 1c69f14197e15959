package net.dranono.app;

/**
 * The 002 name of MapMarker.
 */
public final class PositionMarker extends MapMarker {
}
