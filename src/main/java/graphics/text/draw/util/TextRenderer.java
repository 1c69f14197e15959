package graphics.text.draw.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;

import app.triangulation.DelaunayTriangulator;

/**
 * Draws text as filled glyph outlines: the text helpers of DelaunayTriangulator under the names
 * the panels and painters call.
 */
public final class TextRenderer {

    private TextRenderer() {
    }

    public static TextLayout drawText(Graphics2D g, String text, float x, float y) {
        return DelaunayTriangulator.drawText(g, text, x, y);
    }

    public static TextLayout drawString(Graphics2D g, String text, float x, float y) {
        return DelaunayTriangulator.drawText(g, text, x, y);
    }

    /** The text over a translucent dark halo. */
    public static TextLayout drawLabel(Graphics2D g, String text, float x, float y) {
        return DelaunayTriangulator.drawOutlinedText(g, text, x, y);
    }

    /** The text over a halo of the given colour. */
    public static TextLayout drawShadowed(Graphics2D g, String text, float x, float y, Color shadow) {
        return DelaunayTriangulator.drawColoredText(g, text, x, y, shadow);
    }
}
