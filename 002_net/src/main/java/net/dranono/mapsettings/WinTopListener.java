package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WinTopListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	WinTopListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setAlwaysOnTop(panel.winTopCheck.isSelected());
	}
	
}
