package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Shindo2ComboListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Shindo2ComboListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// The setter moves neighbouring thresholds to keep them ordered, so all combos are resynced.
		net.dranono.app.Settings.getConfig().setLevel2ShindoIndex(panel.shindo2Combo.getSelectedIndex());
		panel.syncWithSettings();
	}
	
}
