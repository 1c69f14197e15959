package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Window3CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Window3CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setPopShindo2(panel.windowCheckBox3.isSelected());
	}
	
}
