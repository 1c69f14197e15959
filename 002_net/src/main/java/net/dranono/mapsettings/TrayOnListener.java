package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrayOnListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	TrayOnListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setWinChoice(1);
		panel.openOnStartupCheck.setEnabled(true);
	}
	
}
