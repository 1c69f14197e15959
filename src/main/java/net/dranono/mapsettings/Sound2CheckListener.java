/*
 * Sound checkbox 2 maps to PGA 1, not shindo 2; its state is stored per click.
 */
package net.dranono.mapsettings;

final class Sound2CheckListener extends SettingListener {
	
	Sound2CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setSoundPGA1(p.soundCheckBox2.isSelected()));
	}
	
}
