package net.dranono.mapsettings;

final class ServerListener extends SettingListener {
	
	ServerListener(MapSettingsPanel p) {
		super(() -> {
			net.dranono.app.Settings.getConfig().setServerChoice(p.serverCombo.getSelectedIndex());
			// The loaders take their timeouts from the server mode.
			net.dranono.stations.StationMonitor.refreshLoaders();
		});
	}
	
}
