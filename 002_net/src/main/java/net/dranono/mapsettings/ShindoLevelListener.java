package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ShindoLevelListener implements ActionListener {
	
	private JComboBox<String> combo;
	
	ShindoLevelListener(MapSettingsPanel p, JComboBox<String> combo) {
		this.combo = combo;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// The combo index is 0-based and the stored level 1-based.
		net.dranono.app.Settings.getConfig().setEqInfoIntensity(combo.getSelectedIndex() + 1);
	}
	
}
