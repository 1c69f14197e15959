/*
 * Two static colour lookups forwarding to ColorRamp; gal goes through colorForAlt, intensity
 * through colorFor.
 */
package net.dranono.map;

import java.awt.Color;

import net.dranono.stations.ColorRamp;

/**
 * The 002 name of ColorRamp.
 */
public final class IntensityColors extends ColorRamp {
    public static Color forShindo(float intensity) {
        return colorFor(intensity);
    }

    public static Color forAcmap(float gal) {
        return colorForAlt(gal);
    }
}
