package net.dranono.popup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Narrow 13x20 tab at the top right of the main map that shows or hides the window's side panel.
 */
final class MinimizeButton extends JComponent {
	private float scale;
	boolean hovered;

	MinimizeButton(float scale) {
		this.scale = scale;
		addMouseListener(new MinimizeButtonListener(this));
	}

	public final void setScale(float scale) {
		this.scale = scale;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(hovered ? Theme.hoverColor() : Theme.baseColor());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.scale(scale, scale);
		g2.setColor(Color.white);
		g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.drawLine(4, 12, 9, 12);
		g2.dispose();
	}
}
