/*
 * Checks the latitude field when it loses focus. An accepted value is saved, and everything that
 * depends on the user position is refreshed. Text that does not parse, or that fails
 * PositionMarker's check, turns red and leaves the config unchanged.
 */
package net.dranono.mapsettings;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LatitudeFocusListener implements FocusListener {
	
	private MapSettingsPanel panel;

	LatitudeFocusListener(MapSettingsPanel p) {
		this.panel = p;
	}

	public final void focusGained(FocusEvent e) {}

	public final void focusLost(FocusEvent e) {
		try {
			// Float.parseFloat ignores surrounding spaces, but text such as "abc" or an empty
			// field throws and lands in the catch below.
			float f = Float.parseFloat(panel.latitudeField.getText());
			if(net.dranono.app.PositionMarker.isValidLatitude(f)) {
				panel.latitudeField.setForeground(Color.BLACK);
				
				net.dranono.app.Settings.getConfig().setUserLatitude(f);
				// The nearest station has to be recomputed from the new latitude before the next
				// line reads it back for the theme.
				net.dranono.stations.StationMonitor.updateNearestStation();
				net.dranono.popup.Theme.setNearestStation(net.dranono.stations.StationMonitor.getNearestStation());
				net.dranono.overlay.PointOverlay.refresh();
				net.dranono.popup.Theme.repaintUserLocation();
			} else {
				panel.latitudeField.setForeground(Color.RED);
			}
		} catch(NumberFormatException ex) {
			panel.latitudeField.setForeground(Color.RED);
		}
	}

}
