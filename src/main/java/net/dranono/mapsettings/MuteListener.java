/*
 * Stores the mute toggle's selected state in the settings on each action.
 */
package net.dranono.mapsettings;

final class MuteListener extends SettingListener {
	
	MuteListener(MapSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setMute(p.muteToggle.isSelected()));
	}
	
}
