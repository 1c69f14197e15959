package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenOnStartupListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	OpenOnStartupListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setOpenOnStartup(panel.openOnStartupCheck.isSelected());
	}
	
}
