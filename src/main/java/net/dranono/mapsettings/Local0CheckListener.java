/*
 * Stores checkbox 0's selected state as the local shindo 0 flag on each click.
 */
package net.dranono.mapsettings;

final class Local0CheckListener extends SettingListener {
	
	Local0CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setLocalShindo0(p.localCheckBox0.isSelected()));
	}
	
}
