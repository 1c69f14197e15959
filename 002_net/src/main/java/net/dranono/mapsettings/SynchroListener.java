package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SynchroListener implements ActionListener {
	
	SynchroListener(MapSettingsPanel p) {}
	
	public final void actionPerformed(ActionEvent e) {
		// Starts a clock synchronisation with the server now.
		net.dranono.app.TimeSync.startSync();
	}
	
}
