package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Window4CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Window4CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setPopPGA2(panel.windowCheckBox4.isSelected());
	}
	
}
