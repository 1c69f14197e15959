/*
 * Window checkbox 2 maps to PGA 1, not shindo 2; its pop-up flag is stored per click.
 */
package net.dranono.mapsettings;

final class Window2CheckListener extends SettingListener {
	
	Window2CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setPopPGA1(p.windowCheckBox2.isSelected()));
	}
	
}
