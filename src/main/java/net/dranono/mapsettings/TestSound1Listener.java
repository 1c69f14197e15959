/*
 * Plays the shindo 1 sound on each click without changing any setting.
 */
package net.dranono.mapsettings;

final class TestSound1Listener extends SettingListener {
	
	TestSound1Listener(ShakingSettingsPanel p) {
		super(net.dranono.app.AlertSounds::playShindo1);
	}
	
}
