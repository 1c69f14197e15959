package net.dranono.app;

/**
 * MapMarker under the name the overlay painters and the section registry use.
 */
public final class PositionMarker extends MapMarker {
}
