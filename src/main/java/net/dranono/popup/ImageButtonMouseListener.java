/*
 * Keeps the hovered and pressed flags that ImageButton.paintComponent reads to choose its tint,
 * repainting after each change; a click runs only when a press ends over the button.
 */
package net.dranono.popup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hover and press tints of an ImageButton; a release inside the button runs its onClick.
 */
final class ImageButtonMouseListener extends MouseAdapter {
	private ImageButton button;

	ImageButtonMouseListener(ImageButton button) {
		this.button = button;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		button.hovered = true;
		button.repaint();
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		button.hovered = false;
		button.pressed = false;
		button.repaint();
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		button.pressed = true;
		button.repaint();
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		// Leaving the button clears pressed and re-entering does not set it again, so moving out
		// while held cancels the click.
		boolean inside = button.pressed && button.contains(e.getPoint());
		button.pressed = false;
		button.repaint();
		if (inside) {
			button.onClick();
		}
	}
}
