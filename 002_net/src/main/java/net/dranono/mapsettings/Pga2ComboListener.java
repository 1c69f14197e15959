package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Pga2ComboListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Pga2ComboListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// The setter moves neighbouring thresholds to keep them ordered, so all combos are resynced.
		net.dranono.app.Settings.getConfig().setLevel2PGAIndex(panel.pga2Combo.getSelectedIndex());
		panel.syncWithSettings();
	}
	
}
