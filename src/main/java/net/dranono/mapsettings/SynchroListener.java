package net.dranono.mapsettings;

final class SynchroListener extends SettingListener {
	
	SynchroListener(MapSettingsPanel p) {
		// Starts a clock synchronisation with the server now.
		super(net.dranono.app.TimeSync::startSync);
	}
	
}
