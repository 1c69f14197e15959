package net.dranono.popup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hover tint of the minimize tab; a click shows or hides the main window's side panel.
 */
final class MinimizeButtonListener extends MouseAdapter {
	private MinimizeButton button;

	MinimizeButtonListener(MinimizeButton button) {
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
		button.repaint();
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		Theme.toggleSidePanel();
	}
}
