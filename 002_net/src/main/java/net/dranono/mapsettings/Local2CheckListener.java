package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Local2CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Local2CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setLocalPGA1(panel.localCheckBox2.isSelected());
	}
	
}
