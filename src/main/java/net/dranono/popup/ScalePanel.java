package net.dranono.popup;

import javax.swing.JPanel;

/**
 * Reserved box below the intensity scale; the overlay sizes it from scale and subtracts its width
 * from the free map area.
 */
final class ScalePanel extends JPanel {
	float scale;

	ScalePanel(float scale) {
		this.scale = scale;
		setOpaque(false);
	}
}
