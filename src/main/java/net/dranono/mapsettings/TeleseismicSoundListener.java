/*
 * Stores the teleseismic sound flag from the checkbox passed in, not from a panel field.
 */
package net.dranono.mapsettings;

import javax.swing.JCheckBox;

final class TeleseismicSoundListener extends SettingListener {
	
	TeleseismicSoundListener(MapSettingsPanel p, JCheckBox check) {
		super(() -> net.dranono.app.Settings.getConfig().setTeleseismicSound(check.isSelected()));
	}
	
}
