package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TsunamiSoundListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	TsunamiSoundListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setSoundTsunami(panel.tsunamiSoundCheck.isSelected());
	}
	
}
