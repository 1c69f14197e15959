package net.dranono.popup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Narrow 13x20 tab at the top right of the main map that shows or hides the window's side panel.
 */
final class MinimizeButton extends ImageButton {

	MinimizeButton(float scale) {
		super(scale, null, 0, 0, 0, 0);
	}

	@Override
	void onClick() {
		Theme.toggleSidePanel();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.scale(scale, scale);
		g2.setColor(Color.white);
		g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.drawLine(4, 12, 9, 12);
		g2.dispose();
	}
}
