package net.dranono.app;

/**
 * Wave under the name the label painter uses.
 */
public final class GeoPoint extends Wave {
}
