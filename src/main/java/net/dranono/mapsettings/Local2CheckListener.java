/*
 * Checkbox 2 maps to PGA 1, not shindo 2; its state is stored on each click.
 */
package net.dranono.mapsettings;

final class Local2CheckListener extends SettingListener {
	
	Local2CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setLocalPGA1(p.localCheckBox2.isSelected()));
	}
	
}
