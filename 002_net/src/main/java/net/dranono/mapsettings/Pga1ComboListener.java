package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Pga1ComboListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Pga1ComboListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// The setter moves neighbouring thresholds to keep them ordered, so all combos are resynced.
		net.dranono.app.Settings.getConfig().setLevel1PGAIndex(panel.pga1Combo.getSelectedIndex());
		panel.syncWithSettings();
	}
	
}
