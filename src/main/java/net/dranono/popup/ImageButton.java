package net.dranono.popup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Flat button laid over the map: a translucent box in the theme colour with the image drawn in
 * its label area (design pixels times scale). A press released inside the button runs onClick.
 */
abstract class ImageButton extends JComponent {
	float scale;
	private Image image;
	private final int labelX;
	private final int labelY;
	private final int labelWidth;
	private final int labelHeight;
	private int alpha = 255;
	private boolean highlighted;
	boolean hovered;
	boolean pressed;

	ImageButton(float scale, Image image, int labelX, int labelY, int labelWidth, int labelHeight) {
		this.scale = scale;
		this.image = image;
		this.labelX = labelX;
		this.labelY = labelY;
		this.labelWidth = labelWidth;
		this.labelHeight = labelHeight;
		addMouseListener(new ImageButtonMouseListener(this));
	}

	abstract void onClick();

	public final void setScale(float scale) {
		this.scale = scale;
		repaint();
	}

	public final void setImage(Image image) {
		this.image = image;
		repaint();
	}

	public final void setAlpha(int alpha) {
		this.alpha = alpha;
		repaint();
	}

	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		Color c = Theme.baseColor();
		if (pressed) {
			c = Theme.pressedColor();
		} else if (hovered) {
			c = Theme.hoverColor();
		}
		g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
		g2.fillRect(0, 0, getWidth(), getHeight());
		if (image != null) {
			g2.drawImage(image, Math.round(labelX * scale), Math.round(labelY * scale), Math.round(labelWidth * scale),
					Math.round(labelHeight * scale), null);
		}
		// A highlighted button (e.g. settings with news to show) gets an orange frame.
		if (highlighted) {
			g2.setColor(Color.orange);
			g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		g2.dispose();
	}
}
