/*
 * Saves the game-mode checkbox state into the shared configuration each time the user clicks it,
 * reading the checkbox through the panel it was given.
 */
package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GameModeListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	GameModeListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setGameMode(panel.gameModeToggle.isSelected());
	}
	
}
