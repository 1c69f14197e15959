/*
 * Stores window checkbox 1's state as the shindo 1 pop-up flag on each click.
 */
package net.dranono.mapsettings;

final class Window1CheckListener extends SettingListener {
	
	Window1CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setPopShindo1(p.windowCheckBox1.isSelected()));
	}
	
}
