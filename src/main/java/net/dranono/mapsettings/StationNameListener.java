/*
 * Copies the closest-station checkbox into the shared configuration on each click. It then
 * repaints the user location so the change shows at once.
 */
package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StationNameListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	StationNameListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setShowClosestStation(panel.stationNameCheck.isSelected());	
		net.dranono.popup.Theme.repaintUserLocation();
	}
	
}
