package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TestSound2Listener implements ActionListener {
	
	TestSound2Listener(ShakingSettingsPanel p) {}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.AlertSounds.playPga1();
	}
	
}
