/*
 * Turns mouse moves and clicks into LayerPanel row numbers with rowAt, tinting the hovered row and
 * switching the overlay to the clicked mode.
 */
package net.dranono.popup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hover tint of the layer rows; a click switches the overlay to the clicked view mode.
 */
final class LayerPanelMouseListener extends MouseAdapter {
	private LayerPanel panel;
	private OverlayPanel overlay;

	LayerPanelMouseListener(LayerPanel panel, OverlayPanel overlay) {
		this.panel = panel;
		this.overlay = overlay;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		int row = panel.rowAt(e.getY());
		// Repaints only when the row changes, not on every mouse move.
		if (row != panel.hoveredRow) {
			panel.hoveredRow = row;
			panel.repaint();
		}
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		panel.hoveredRow = -1;
		panel.repaint();
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		int row = panel.rowAt(e.getY());
		// rowAt gives -1 below the last row, which is ignored, as is the current mode; clicking
		// row 2 while in mode 2 does nothing.
		if (row >= 0 && row != overlay.getViewMode()) {
			overlay.changeMode(row);
			panel.repaint();
		}
	}
}
