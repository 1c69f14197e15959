package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Shindo0ComboListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Shindo0ComboListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// The setter moves neighbouring thresholds to keep them ordered, so all combos are resynced.
		net.dranono.app.Settings.getConfig().setLevel0ShindoIndex(panel.shindo0Combo.getSelectedIndex());
		panel.syncWithSettings();
	}
	
}
