/*
 * Level 0 radius slider, each step 5 km; the settled radius goes only to the shindo 0 radius, with
 * no PGA radius.
 */
package net.dranono.mapsettings;

import javax.swing.JLabel;

final class Level0SliderListener extends LevelSliderListener {
	
	Level0SliderListener(ShakingSettingsPanel p, JLabel valueLabel) {
		super(p, valueLabel, 0, radius -> net.dranono.app.Settings.getConfig().setLocalShindo0Radius(radius));
	}
	
}
