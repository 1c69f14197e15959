/*
 * Stores the always-on-top checkbox state in the settings on each action.
 */
package net.dranono.mapsettings;

final class WinTopListener extends SettingListener {
	
	WinTopListener(MapSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setAlwaysOnTop(p.winTopCheck.isSelected()));
	}
	
}
