package net.dranono.mapsettings;

final class TestSoundListener extends SettingListener {
	
	TestSoundListener(MapSettingsPanel p) {
		// Plays the EQ-information voice for the chosen threshold intensity.
		super(() -> net.dranono.app.AlertSounds.playInfo(net.dranono.app.Settings.getConfig().getEqInfoIntensity()));
	}
	
}
