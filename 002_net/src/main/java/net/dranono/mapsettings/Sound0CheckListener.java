package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sound0CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Sound0CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setSoundShindo0(panel.soundCheckBox0.isSelected());
	}
	
}
