package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrayOffListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	TrayOffListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// Without a tray icon the window cannot start hidden, so open-on-startup is disabled.
		net.dranono.app.Settings.getConfig().setWinChoice(0);
		panel.openOnStartupCheck.setEnabled(false);
	}
	
}
