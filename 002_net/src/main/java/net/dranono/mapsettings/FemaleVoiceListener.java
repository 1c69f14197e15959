package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FemaleVoiceListener implements ActionListener {
	
	FemaleVoiceListener(MapSettingsPanel p) {}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setEqSpeakerChoice(1);
	}
	
}
