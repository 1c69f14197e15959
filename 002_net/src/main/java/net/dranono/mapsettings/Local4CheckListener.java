package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Local4CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Local4CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setLocalPGA2(panel.localCheckBox4.isSelected());
	}
	
}
