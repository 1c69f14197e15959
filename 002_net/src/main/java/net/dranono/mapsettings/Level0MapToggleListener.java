package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows or hides the level 0 radius around the user location; only one radius is shown at a time.
 */
final class Level0MapToggleListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Level0MapToggleListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		if (panel.level0MapToggle.isSelected()) {
			panel.level1MapToggle.setSelected(false);
			panel.level2MapToggle.setSelected(false);
		}
		net.dranono.popup.Theme.repaintUserLocation();
	}
	
}
