/*
 * Sound checkbox 4 maps to PGA 2; its state is stored as that flag per click.
 */
package net.dranono.mapsettings;

final class Sound4CheckListener extends SettingListener {
	
	Sound4CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setSoundPGA2(p.soundCheckBox4.isSelected()));
	}
	
}
