/*
 * Paints the status text right-aligned over a translucent strip, with the text in design pixels
 * scaled by scale.
 */
package net.dranono.popup;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

import net.dranono.app.Settings;

/**
 * Bottom-right strip of 235x25 design pixels showing the status text (the time of the data shown),
 * right-aligned on a translucent theme background.
 */
final class StatusBar extends JComponent {
	private float scale;
	private String status = "";

	StatusBar(float scale) {
		this.scale = scale;
	}

	public final void setScale(float scale) {
		this.scale = scale;
		repaint();
	}

	public final void setStatus(String status) {
		this.status = status;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Color c = Theme.getBackgroundColor();
		g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 160));
		g2.fillRect(0, 0, getWidth(), getHeight());
		// The fill comes before scaling, so it always covers the real component size, while the
		// text below is placed in design pixels.
		g2.scale(scale, scale);
		g2.setFont(new Font(Settings.getConfig().getNumberFontName(), Font.BOLD, 15));
		g2.setColor(Settings.getConfig().getForegroundColor());
		int w = g2.getFontMetrics().stringWidth(status);
		// The text ends at x 230, 5 short of the 235 width: a 100-wide status starts at 130, with
		// its baseline at 19.
		g2.drawString(status, 230 - w, 19);
		g2.dispose();
	}
}
