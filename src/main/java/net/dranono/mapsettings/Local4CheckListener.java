/*
 * Checkbox 4 maps to PGA 2; its state is stored as that local flag on each click.
 */
package net.dranono.mapsettings;

final class Local4CheckListener extends SettingListener {
	
	Local4CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setLocalPGA2(p.localCheckBox4.isSelected()));
	}
	
}
