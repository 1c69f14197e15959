package net.dranono.map;

import java.awt.Color;

import net.dranono.app.Intensity;

/**
 * Colours for threshold values: a shindo value takes the fill colour of its intensity band, a PGA
 * value (gal) a blue-to-red ramp over 1..1000 gal on a log scale.
 */
public final class Config {

    public static Color getShindoColor(float shindo) {
        return Intensity.fillColor(Intensity.toIndex(shindo));
    }

    public static Color getPgaColor(float pga) {
        float t = (float) Math.min(1.0, Math.log10(Math.max(pga, 1.0f)) / 3.0);
        return Color.getHSBColor((1.0f - t) * 2.0f / 3.0f, 1.0f, 1.0f);
    }
}
