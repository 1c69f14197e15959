package net.dranono.stations;

import java.awt.Color;

/**
 * The monitor image colour scale: blue at intensity -3 through cyan, green, yellow and orange to red
 * near 6 and dark red at 7, interpolated between those colours. Accelerations use the same scale
 * through level = 2 log10(gal) + 1, the inverse of SeismicStation.computeAcceleration.
 */
public class ColorRamp {
    private static final float[] LEVELS = { -3.0F, -1.29F, -0.03F, 2.11F, 4.23F, 5.9F, 6.63F, 7.0F };
    private static final int[][] RGB = { { 0, 0, 255 }, { 0, 255, 255 }, { 0, 255, 0 }, { 255, 255, 0 },
            { 255, 128, 0 }, { 255, 0, 0 }, { 200, 0, 0 }, { 170, 0, 0 } };

    public static Color colorFor(float intensity) {
        if (intensity <= LEVELS[0]) {
            return new Color(RGB[0][0], RGB[0][1], RGB[0][2]);
        }
        for (int i = 1; i < LEVELS.length; i++) {
            if (intensity <= LEVELS[i]) {
                float t = (intensity - LEVELS[i - 1]) / (LEVELS[i] - LEVELS[i - 1]);
                return new Color(Math.round(RGB[i - 1][0] + t * (RGB[i][0] - RGB[i - 1][0])),
                        Math.round(RGB[i - 1][1] + t * (RGB[i][1] - RGB[i - 1][1])),
                        Math.round(RGB[i - 1][2] + t * (RGB[i][2] - RGB[i - 1][2])));
            }
        }
        int[] last = RGB[RGB.length - 1];
        return new Color(last[0], last[1], last[2]);
    }

    public static Color colorForAlt(float gal) {
        return colorFor((float) (2.0 * Math.log10(gal) + 1.0));
    }
}
