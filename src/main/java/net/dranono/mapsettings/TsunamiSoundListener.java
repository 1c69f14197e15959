/*
 * Stores the tsunami sound checkbox state on each action, with no map refresh.
 */
package net.dranono.mapsettings;

final class TsunamiSoundListener extends SettingListener {
	
	TsunamiSoundListener(MapSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setSoundTsunami(p.tsunamiSoundCheck.isSelected()));
	}
	
}
