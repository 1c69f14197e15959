/*
 * Window checkbox 3 maps to shindo 2; its pop-up flag is stored on each click.
 */
package net.dranono.mapsettings;

final class Window3CheckListener extends SettingListener {
	
	Window3CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setPopShindo2(p.windowCheckBox3.isSelected()));
	}
	
}
