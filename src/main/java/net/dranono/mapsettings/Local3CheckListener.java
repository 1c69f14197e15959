/*
 * Checkbox 3 maps to shindo 2; its state is stored as that local flag on each click.
 */
package net.dranono.mapsettings;

final class Local3CheckListener extends SettingListener {
	
	Local3CheckListener(ShakingSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setLocalShindo2(p.localCheckBox3.isSelected()));
	}
	
}
