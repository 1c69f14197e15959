package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class TeleseismicSoundListener implements ActionListener {
	
	private JCheckBox check;
	
	TeleseismicSoundListener(MapSettingsPanel p, JCheckBox check) {
		this.check = check;
	}
	
	public final void actionPerformed(ActionEvent e) {
		net.dranono.app.Settings.getConfig().setTeleseismicSound(check.isSelected());
	}
	
}
