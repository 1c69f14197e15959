/*
 * Copies the user-mark checkbox into the shared configuration on each click. It then repaints the
 * user location so the marker appears or disappears.
 */
package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserMarkListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	UserMarkListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setUserVisible(panel.userMarkCheck.isSelected());
		net.dranono.popup.Theme.repaintUserLocation();
	}
	
}
