/*
 * Plays the PGA 1 sound on each click without changing any setting.
 */
package net.dranono.mapsettings;

final class TestSound2Listener extends SettingListener {
	
	TestSound2Listener(ShakingSettingsPanel p) {
		super(net.dranono.app.AlertSounds::playPga1);
	}
	
}
