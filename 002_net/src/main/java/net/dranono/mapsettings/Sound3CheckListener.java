package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sound3CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Sound3CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setSoundShindo2(panel.soundCheckBox3.isSelected());
	}
	
}
