package net.dranono.mapsettings;

import javax.swing.JComboBox;

final class ShindoLevelListener extends SettingListener {
	
	ShindoLevelListener(MapSettingsPanel p, JComboBox<String> combo) {
		// The combo index is 0-based and the stored level 1-based.
		super(() -> net.dranono.app.Settings.getConfig().setEqInfoIntensity(combo.getSelectedIndex() + 1));
	}
	
}
