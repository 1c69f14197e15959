package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Local3CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Local3CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setLocalShindo2(panel.localCheckBox3.isSelected());
	}
	
}
