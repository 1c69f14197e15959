package net.dranono.mapsettings;

final class TsunamiLinesListener extends SettingListener {
	
	TsunamiLinesListener(MapSettingsPanel p) {
		// Stores the flag and refreshes the maps so the lines show or hide.
		super(() -> {
			net.dranono.app.Settings.getConfig().setShowTsunami(p.tsunamiLinesCheck.isSelected());
			net.dranono.popup.Theme.refresh();
		});
	}
	
}
