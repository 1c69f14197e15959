/*
 * Sound checkbox 3 maps to shindo 2; its state is stored as that flag per click.
 */
package net.dranono.mapsettings;

final class Sound3CheckListener extends SettingListener {
	
	Sound3CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setSoundShindo2(p.soundCheckBox3.isSelected()));
	}
	
}
