/*
 * Stores the open-on-startup checkbox state; tray choice 0 disables this checkbox elsewhere.
 */
package net.dranono.mapsettings;

final class OpenOnStartupListener extends SettingListener {
	
	OpenOnStartupListener(MapSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setOpenOnStartup(p.openOnStartupCheck.isSelected()));
	}
	
}
