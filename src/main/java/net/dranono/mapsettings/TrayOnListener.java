/*
 * Tray radio for window choice 1, which also enables the open-on-startup checkbox.
 */
package net.dranono.mapsettings;

final class TrayOnListener extends TrayListener {
	
	TrayOnListener(MapSettingsPanel p) {
		super(p, 1);
	}
	
}
