package net.dranono.mapsettings;

/**
 * A tray radio: stores its window choice. Without a tray icon (choice 0) the window cannot start hidden,
 * so open-on-startup is disabled.
 */
class TrayListener extends SettingListener {
	
	TrayListener(MapSettingsPanel p, int choice) {
		super(() -> {
			net.dranono.app.Settings.getConfig().setWinChoice(choice);
			p.openOnStartupCheck.setEnabled(choice != 0);
		});
	}
	
}
