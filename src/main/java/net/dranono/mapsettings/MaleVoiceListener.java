/*
 * Sets speaker choice 0 on each action, whatever any control's state is.
 */
package net.dranono.mapsettings;

final class MaleVoiceListener extends SettingListener {
	
	MaleVoiceListener(MapSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setEqSpeakerChoice(0));
	}
	
}
