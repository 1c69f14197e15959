package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Local1CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Local1CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setLocalShindo1(panel.localCheckBox1.isSelected());
	}
	
}
