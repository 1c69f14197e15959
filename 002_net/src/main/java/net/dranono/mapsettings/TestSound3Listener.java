package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TestSound3Listener implements ActionListener {
	
	TestSound3Listener(ShakingSettingsPanel p) {}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.AlertSounds.playShindo2();
	}
	
}
