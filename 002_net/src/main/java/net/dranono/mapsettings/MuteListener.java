package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MuteListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	MuteListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setMute(panel.muteToggle.isSelected());
	}
	
}
