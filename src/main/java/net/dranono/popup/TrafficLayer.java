package net.dranono.popup;

import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Transparent 200x200 (times scale) layer over the main map at (50,230); the window shows and
 * hides it as its overlay.
 */
public final class TrafficLayer extends JPanel {
	private float scale;

	TrafficLayer(float scale) {
		this.scale = scale;
		setOpaque(false);
		setLayout(null);
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Removes everything drawn on the layer.
	 */
	public final void clear() {
		removeAll();
		repaint();
	}

	public final void reset() {
		clear();
		refreshLayout();
	}

	/**
	 * Keeps the position and applies the current scale to the size.
	 */
	public final void refreshLayout() {
		Rectangle r = getBounds();
		setBounds(r.x, r.y, Math.round(200 * scale), Math.round(200 * scale));
		revalidate();
		repaint();
	}
}
