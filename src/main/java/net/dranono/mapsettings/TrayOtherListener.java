/*
 * Tray radio for window choice 2, which also enables the open-on-startup checkbox.
 */
package net.dranono.mapsettings;

final class TrayOtherListener extends TrayListener {
	
	TrayOtherListener(MapSettingsPanel p) {
		super(p, 2);
	}
	
}
