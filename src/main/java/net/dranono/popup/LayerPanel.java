package net.dranono.popup;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

import net.dranono.app.Settings;
import net.dranono.mapsettings.LocaleStrings;

/**
 * Column of view-mode buttons at the left of a map (82 design pixels wide). The current mode of
 * the overlay is drawn highlighted; a click on a row switches the overlay to that mode, which
 * stores and saves it.
 */
final class LayerPanel extends JPanel {
	private float scale;
	private final OverlayPanel overlay;
	int hoveredRow = -1;

	LayerPanel(float scale, OverlayPanel overlay) {
		this.scale = scale;
		this.overlay = overlay;
		LayerPanelMouseListener l = new LayerPanelMouseListener(this, overlay);
		addMouseListener(l);
		addMouseMotionListener(l);
	}

	public final void setScale(float scale) {
		this.scale = scale;
		repaint();
	}

	/**
	 * Height of one row in panel pixels.
	 */
	final float rowHeight() {
		return Math.min(getHeight() / (float) LocaleStrings.getStringArray("viewModes").length, 30 * scale);
	}

	/**
	 * Row under the given y, or -1 below the last row.
	 */
	final int rowAt(int y) {
		int row = (int) (y / rowHeight());
		return row < LocaleStrings.getStringArray("viewModes").length ? row : -1;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		int locale = Settings.getConfig().getLanguage();
		String[] modeLabels = LocaleStrings.getStringArray("viewModes");
		float h = rowHeight();
		g2.setFont(new Font(locale == 0 ? "M+ 2p" : Settings.getConfig().getTextFontName(), Font.BOLD,
				Math.max(1, Math.round(12 * scale))));
		for (int i = 0; i < modeLabels.length; i++) {
			Color c = Theme.baseColor();
			if (i == overlay.getViewMode()) {
				c = Theme.pressedColor();
			} else if (i == hoveredRow) {
				c = Theme.hoverColor();
			}
			g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 200));
			g2.fill(new RoundRectangle2D.Float(0, i * h + 1, getWidth() - 1, h - 2, 5 * scale, 5 * scale));
			g2.setColor(Color.white);
			int w = g2.getFontMetrics().stringWidth(modeLabels[i]);
			g2.drawString(modeLabels[i], (getWidth() - w) / 2f,
					i * h + (h + g2.getFontMetrics().getAscent() - g2.getFontMetrics().getDescent()) / 2f);
		}
		g2.dispose();
	}
}
