package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Window1CheckListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	
	Window1CheckListener(ShakingSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setPopShindo1(panel.windowCheckBox1.isSelected());
	}
	
}
