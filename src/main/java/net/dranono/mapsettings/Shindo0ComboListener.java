/*
 * Stores the shindo 0 threshold index, then the shared listener resyncs every threshold combo on
 * the panel.
 */
package net.dranono.mapsettings;

final class Shindo0ComboListener extends ThresholdComboListener {
	
	Shindo0ComboListener(ShakingSettingsPanel p) {
		super(p, () -> net.dranono.app.Settings.getConfig().setLevel0ShindoIndex(p.shindo0Combo.getSelectedIndex()));
	}
	
}
