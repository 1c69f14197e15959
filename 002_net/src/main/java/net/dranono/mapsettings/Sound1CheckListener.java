package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sound1CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Sound1CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setSoundShindo1(panel.soundCheckBox1.isSelected());
	}
	
}
