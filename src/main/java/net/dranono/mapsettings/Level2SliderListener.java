package net.dranono.mapsettings;

import javax.swing.JLabel;

final class Level2SliderListener extends LevelSliderListener {
	
	Level2SliderListener(ShakingSettingsPanel p, JLabel valueLabel) {
		// Sets the radius of the shindo threshold and the PGA threshold of the same colour.
		super(p, valueLabel, 2, radius -> {
			net.dranono.app.Settings.getConfig().setLocalShindo2Radius(radius);
			net.dranono.app.Settings.getConfig().setLocalPGA2Radius(radius);
		});
	}
	
}
