package net.dranono.mapsettings;

final class ServerListener extends SettingListener {
	
	ServerListener(MapSettingsPanel p) {
		super(() -> net.dranono.app.Settings.getConfig().setServerChoice(p.serverCombo.getSelectedIndex()));
	}
	
}
