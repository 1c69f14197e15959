package net.dranono.popup;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

import graphics.text.draw.util.TextRenderer;
import net.dranono.app.Intensity;
import net.dranono.app.Settings;

/**
 * The intensity scale box of the overlay, and the intensity drawing the alert panels share: the
 * box in an intensity's colour and its label, the digit with a smaller "-" or "+" for the lower and
 * upper levels 5 to 8.
 */
final class IntensityDrawer extends JPanel {
	float scale;

	IntensityDrawer(boolean opaque, float scale) {
		this.scale = scale;
		setOpaque(opaque);
	}

	/**
	 * Fills the box of the intensity in its colour, width by height from the origin. A rounded box
	 * is drawn roundHeight high with corners of arc and cut at height, so only its top corners are
	 * round.
	 */
	static void drawScale(Graphics2D g, int intensity, float width, int height, int roundHeight, boolean rounded,
			int arc) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(Intensity.fillColor(intensity));
		Shape box = new Rectangle2D.Float(0, 0, width, height);
		if (rounded) {
			g2.clip(box);
			box = new RoundRectangle2D.Float(0, 0, width, roundHeight, arc, arc);
		}
		g2.fill(box);
		g2.dispose();
	}

	/**
	 * Draws the intensity's digit in the current font with its baseline 72 below the origin, and the
	 * sign of the levels 5 to 8 at half size beside it; outlined text gets a dark halo.
	 */
	static void drawIntensity(Graphics2D g, int intensity, boolean outlined) {
		Font font = g.getFont();
		float size = font.getSize2D();
		String label = Intensity.label(intensity);
		boolean signed = intensity > 4 && intensity != 9;
		float x = signed ? 2.0F : 16.0F;
		drawText(g, label, x, 72.0F, outlined);
		if (signed) {
			float digit = g.getFontMetrics().stringWidth(label);
			g.setFont(font.deriveFont(size / 2));
			drawText(g, intensity % 2 == 0 ? "+" : "-", x + digit, 72.0F - size / 3, outlined);
			g.setFont(font);
		}
	}

	private static void drawText(Graphics2D g, String text, float x, float y, boolean outlined) {
		if (outlined) {
			TextRenderer.drawLabel(g, text, x, y);
		} else {
			TextRenderer.drawText(g, text, x, y);
		}
	}

	/**
	 * Draws the intensity's label centred in a 40 by 41 box at the origin, in the intensity's text
	 * colour.
	 */
	static void drawLabel(Graphics2D g, int intensity) {
		g.setColor(Intensity.textColor(intensity));
		g.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 34));
		String label = Intensity.label(intensity);
		float width = g.getFontMetrics().stringWidth(label);
		boolean signed = intensity > 4 && intensity != 9;
		float x = signed ? 20.0F - width * 0.75F : 20.0F - width / 2;
		TextRenderer.drawText(g, label, x, 33.0F);
		if (signed) {
			g.setFont(new Font(Settings.getConfig().getFontName(), Font.BOLD, 20));
			TextRenderer.drawText(g, intensity % 2 == 0 ? "+" : "-", x + width, 20.0F);
		}
	}
}
