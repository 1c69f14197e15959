/*
 * Stores checkbox 1's selected state as the local shindo 1 flag on each click.
 */
package net.dranono.mapsettings;

final class Local1CheckListener extends SettingListener {
	
	Local1CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setLocalShindo1(p.localCheckBox1.isSelected()));
	}
	
}
