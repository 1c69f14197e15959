package net.dranono.mapsettings;

import javax.swing.JLabel;

final class Level1SliderListener extends LevelSliderListener {
	
	Level1SliderListener(ShakingSettingsPanel p, JLabel valueLabel) {
		// Sets the radius of the shindo threshold and the PGA threshold of the same colour.
		super(p, valueLabel, 1, radius -> {
			net.dranono.app.Settings.getConfig().setLocalShindo1Radius(radius);
			net.dranono.app.Settings.getConfig().setLocalPGA1Radius(radius);
		});
	}
	
}
