package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	ServerListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setServerChoice(panel.serverCombo.getSelectedIndex());
	}
	
}
