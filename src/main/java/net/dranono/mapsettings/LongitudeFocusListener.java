/*
 * Checks the longitude field when it loses focus, using the same steps as the latitude listener.
 * Text that does not parse, or that fails PositionMarker's check, turns red and changes nothing. A
 * valid value turns the text black, is saved, and triggers a new nearest-station lookup, a repaint
 * of the user location and an overlay refresh.
 */
package net.dranono.mapsettings;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LongitudeFocusListener implements FocusListener {
	
	private MapSettingsPanel panel;

	LongitudeFocusListener(MapSettingsPanel p) {
		this.panel = p;
	}

	public final void focusGained(FocusEvent e) {}

	public final void focusLost(FocusEvent e) {
		try {
			float f = Float.parseFloat(panel.longitudeField.getText());
			if(net.dranono.app.PositionMarker.isValidLongitude(f)) {
				panel.longitudeField.setForeground(Color.BLACK);
				
				net.dranono.app.Settings.getConfig().setUserLongitude(f);
				// Must run before getNearestStation below, or the theme would receive the station
				// for the old longitude.
				net.dranono.stations.StationMonitor.updateNearestStation();
				net.dranono.popup.Theme.setNearestStation(net.dranono.stations.StationMonitor.getNearestStation());
				net.dranono.popup.Theme.repaintUserLocation();
				net.dranono.overlay.PointOverlay.refresh();
			} else {
				panel.longitudeField.setForeground(Color.RED);
			}
		} catch(NumberFormatException ex) {
			panel.longitudeField.setForeground(Color.RED);
		}
	}

}
