package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrayOtherListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	TrayOtherListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setWinChoice(2);
		panel.openOnStartupCheck.setEnabled(true);
	}
	
}
