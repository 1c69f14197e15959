/*
 * Stores the PGA 1 threshold index, then the shared listener resyncs every threshold combo on the
 * panel.
 */
package net.dranono.mapsettings;

final class Pga1ComboListener extends ThresholdComboListener {
	
	Pga1ComboListener(ShakingSettingsPanel p) {
		super(p, () -> net.dranono.app.Settings.getConfig().setLevel1PGAIndex(p.pga1Combo.getSelectedIndex()));
	}
	
}
