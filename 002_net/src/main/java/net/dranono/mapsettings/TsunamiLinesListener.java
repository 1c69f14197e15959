package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TsunamiLinesListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	TsunamiLinesListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// Stores the flag and refreshes the maps so the lines show or hide.
		net.dranono.app.Settings.getConfig().setShowTsunami(panel.tsunamiLinesCheck.isSelected());
		net.dranono.popup.Theme.refresh();
	}
	
}
