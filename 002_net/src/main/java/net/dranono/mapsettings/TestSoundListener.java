package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TestSoundListener implements ActionListener {
	
	TestSoundListener(MapSettingsPanel p) {}
	
	public final void actionPerformed(ActionEvent e) {
		// Plays the EQ-information voice for the chosen threshold intensity.
		net.dranono.app.AlertSounds.playInfo(net.dranono.app.Settings.getConfig().getEqInfoIntensity());
	}
	
}
