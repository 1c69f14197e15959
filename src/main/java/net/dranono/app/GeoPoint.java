package net.dranono.app;

/**
 * The 002 name of Wave.
 */
public final class GeoPoint extends Wave {
}
