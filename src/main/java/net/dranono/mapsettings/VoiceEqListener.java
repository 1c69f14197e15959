/*
 * Stores the voice EQ checkbox state as the EQ-information sound flag on each action.
 */
package net.dranono.mapsettings;

final class VoiceEqListener extends SettingListener {
	
	VoiceEqListener(MapSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setSoundEQInfo(p.voiceEqCheck.isSelected()));
	}
	
}
