/*
 * Applies a new language choice from the panel's combo. It stores the selected index in both the
 * panel's AppSettings and the global config, then switches the UI font. It then refreshes the
 * themed fonts and texts and the stored events, and finally calls the panel's dispatcher.
 */
package net.dranono.mapsettings;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.plaf.FontUIResource;

import net.dranono.app.Main;

final class LanguageListener implements ActionListener {
	
	private MapSettingsPanel panel;
	
	LanguageListener(MapSettingsPanel p) {
		this.panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		panel.settings.setLangChoice((byte) panel.languageCombo.getSelectedIndex());
        net.dranono.app.Settings.getConfig().setLangChoice((byte) panel.languageCombo.getSelectedIndex());
        
        // Index 0 gets M+ 2p bold 12; any other index, including -1 when nothing is selected, gets
        // Roboto plain 13.
        if(net.dranono.app.Settings.getConfig().getLangChoice() == 0) {
        	Main.setUIFont(new FontUIResource("M+ 2p", Font.BOLD, 12));
        } else {
        	Main.setUIFont(new FontUIResource("Roboto", Font.PLAIN, 13));
        }
        
        net.dranono.popup.Theme.updateFonts();
        net.dranono.popup.Theme.updateTexts();
        net.dranono.data.EventStore.refreshLanguage();
		panel.dispatcher.dispatch();
	}
	
}
