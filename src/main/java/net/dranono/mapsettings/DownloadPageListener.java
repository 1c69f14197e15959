/*
 * Button handler that opens the download page in the system browser, the English page when the
 * language setting is 1 and the other page for any other value.
 */
package net.dranono.mapsettings;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

final class DownloadPageListener implements ActionListener {
	
	/**
	 * The panel argument is not kept.
	 */
	DownloadPageListener(MapSettingsPanel p) {}
	
	/**
	 * Opens the download page in the language chosen; errors are only printed.
	 */
	public final void actionPerformed(ActionEvent e) {
		// Without desktop support a click does nothing.
		if (Desktop.isDesktopSupported()) {
			try {
				if (net.dranono.app.Settings.getConfig().getLanguage() == 1) {
					Desktop.getDesktop().browse(new URI("https://app.example/en/download.html"));
				} else {
					Desktop.getDesktop().browse(new URI("https://app.example/download.html"));
				}
			} catch (IOException | URISyntaxException ex) {
				ex.printStackTrace();
			}
		}
	}
	
}
