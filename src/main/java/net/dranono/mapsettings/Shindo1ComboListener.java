/*
 * Stores the shindo 1 threshold index, then the shared listener resyncs every threshold combo on
 * the panel.
 */
package net.dranono.mapsettings;

final class Shindo1ComboListener extends ThresholdComboListener {
	
	Shindo1ComboListener(ShakingSettingsPanel p) {
		super(p, () -> net.dranono.app.Settings.getConfig().setLevel1ShindoIndex(p.shindo1Combo.getSelectedIndex()));
	}
	
}
