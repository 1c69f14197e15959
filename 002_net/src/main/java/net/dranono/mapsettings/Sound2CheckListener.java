package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sound2CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Sound2CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setSoundPGA1(panel.soundCheckBox2.isSelected());
	}
	
}
