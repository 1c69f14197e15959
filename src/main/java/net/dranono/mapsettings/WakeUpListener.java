/*
 * Stores the wake-up checkbox state as the wake-screen flag on each action.
 */
package net.dranono.mapsettings;

final class WakeUpListener extends SettingListener {
	
	WakeUpListener(MapSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setWakeUpScreen(p.wakeUpCheck.isSelected()));
	}
	
}
