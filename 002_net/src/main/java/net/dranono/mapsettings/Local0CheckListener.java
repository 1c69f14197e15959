package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Local0CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Local0CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setLocalShindo0(panel.localCheckBox0.isSelected());
	}
	
}
