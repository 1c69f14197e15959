/*
 * Window checkbox 4 maps to PGA 2; its pop-up flag is stored on each click.
 */
package net.dranono.mapsettings;

final class Window4CheckListener extends SettingListener {
	
	Window4CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setPopPGA2(p.windowCheckBox4.isSelected()));
	}
	
}
