package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Window0CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Window0CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setPopShindo0(panel.windowCheckBox0.isSelected());
	}
	
}
