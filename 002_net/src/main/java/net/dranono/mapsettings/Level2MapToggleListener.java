package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows or hides the level 2 radius around the user location; only one radius is shown at a time.
 */
final class Level2MapToggleListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Level2MapToggleListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		if (panel.level2MapToggle.isSelected()) {
			panel.level0MapToggle.setSelected(false);
			panel.level1MapToggle.setSelected(false);
		}
		net.dranono.popup.Theme.repaintUserLocation();
	}
	
}
