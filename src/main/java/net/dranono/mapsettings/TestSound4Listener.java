/*
 * Plays the PGA 2 sound on each click without changing any setting.
 */
package net.dranono.mapsettings;

final class TestSound4Listener extends SettingListener {
	
	TestSound4Listener(ShakingSettingsPanel p) {
		super(net.dranono.app.AlertSounds::playPga2);
	}
	
}
