package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener of the settings panels that runs, on each action, what its named subclass gives it
 * (mostly storing one control's value in the settings).
 */
class SettingListener implements ActionListener {
	
	private Runnable action;
	
	SettingListener(Runnable action) {
		this.action = action;
	}
	
	public final void actionPerformed(ActionEvent e) {
		action.run();
	}
	
}
