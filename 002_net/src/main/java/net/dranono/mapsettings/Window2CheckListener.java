package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Window2CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Window2CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setPopPGA1(panel.windowCheckBox2.isSelected());
	}
	
}
