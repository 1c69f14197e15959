/*
 * Stores the PGA 2 threshold index, then the shared listener resyncs every threshold combo on the
 * panel.
 */
package net.dranono.mapsettings;

final class Pga2ComboListener extends ThresholdComboListener {
	
	Pga2ComboListener(ShakingSettingsPanel p) {
		super(p, () -> net.dranono.app.Settings.getConfig().setLevel2PGAIndex(p.pga2Combo.getSelectedIndex()));
	}
	
}
