/*
 * Tray radio for window choice 0, which also disables the open-on-startup checkbox.
 */
package net.dranono.mapsettings;

final class TrayOffListener extends TrayListener {
	
	TrayOffListener(MapSettingsPanel p) {
		super(p, 0);
	}
	
}
