package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VoiceEqListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	VoiceEqListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setSoundEQInfo(panel.voiceEqCheck.isSelected());
	}
	
}
