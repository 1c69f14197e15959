/*
 * Stores sound checkbox 1's state as the shindo 1 sound flag on each click.
 */
package net.dranono.mapsettings;

final class Sound1CheckListener extends SettingListener {
	
	Sound1CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setSoundShindo1(p.soundCheckBox1.isSelected()));
	}
	
}
