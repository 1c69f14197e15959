package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WakeUpListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	WakeUpListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setWakeUpScreen(panel.wakeUpCheck.isSelected());
	}
	
}
