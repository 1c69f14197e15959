/*
 * Plays the shindo 0 sound on each click without changing any setting.
 */
package net.dranono.mapsettings;

final class TestSound0Listener extends SettingListener {
	
	TestSound0Listener(ShakingSettingsPanel p) {
		super(net.dranono.app.AlertSounds::playShindo0);
	}
	
}
