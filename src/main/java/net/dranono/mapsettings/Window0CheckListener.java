/*
 * Stores window checkbox 0's state as the shindo 0 pop-up flag on each click.
 */
package net.dranono.mapsettings;

final class Window0CheckListener extends SettingListener {
	
	Window0CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setPopShindo0(p.windowCheckBox0.isSelected()));
	}
	
}
