/*
 * Stores the shindo 2 threshold index, then the shared listener resyncs every threshold combo on
 * the panel.
 */
package net.dranono.mapsettings;

final class Shindo2ComboListener extends ThresholdComboListener {
	
	Shindo2ComboListener(ShakingSettingsPanel p) {
		super(p, () -> net.dranono.app.Settings.getConfig().setLevel2ShindoIndex(p.shindo2Combo.getSelectedIndex()));
	}
	
}
