/*
 * Sets the config's EQ speaker choice to 1 through SettingListener.
 */
package net.dranono.mapsettings;

final class FemaleVoiceListener extends SettingListener {
	
	FemaleVoiceListener(MapSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setEqSpeakerChoice(1));
	}
	
}
