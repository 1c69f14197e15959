package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sound4CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Sound4CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setSoundPGA2(panel.soundCheckBox4.isSelected());
	}
	
}
