/*
 * Checks ColorUtil.computeIntensity on single colours: each test converts RGB to HSB and passes it
 * with one fixed second argument.
 */
package net.dranono.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorUtilTest {

    private static byte intensityOf(int r, int g, int b) {
        float[] hsb = Color.RGBtoHSB(r, g, b, null);
        return ColorUtil.computeIntensity(hsb, 200 * 352 + 100);
    }

    @Test
    void redPixelGivesIndexOfAbout5Point9() {
        // (255,0,0) fits to about 5.90, which lies in the 5.5-6.0 band.
        assertEquals(7, intensityOf(255, 0, 0));
    }

    @Test
    void desaturatedPixelGivesZero() {
        // Grey has saturation 0 in HSB, and the expected result is 0.
        assertEquals(0, intensityOf(128, 128, 128));
    }
}
