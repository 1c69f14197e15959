/*
 * Stores sound checkbox 0's state as the shindo 0 sound flag on each click.
 */
package net.dranono.mapsettings;

final class Sound0CheckListener extends SettingListener {
	
	Sound0CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setSoundShindo0(p.soundCheckBox0.isSelected()));
	}
	
}
