package net.dranono.popup;

import javax.swing.JPanel;

/**
 * Legend box of the overlay; its width is subtracted from the free map area.
 */
final class LegendPanel extends JPanel {
	private float scale;

	LegendPanel(float scale) {
		this.scale = scale;
		setOpaque(false);
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Clears what the legend shows.
	 */
	public final void reset() {
		repaint();
	}
}
