/*
 * Plays the shindo 2 sound on each click without changing any setting.
 */
package net.dranono.mapsettings;

final class TestSound3Listener extends SettingListener {
	
	TestSound3Listener(ShakingSettingsPanel p) {
		super(net.dranono.app.AlertSounds::playShindo2);
	}
	
}
