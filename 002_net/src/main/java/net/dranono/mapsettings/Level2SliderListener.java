package net.dranono.mapsettings;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Level 2 radius: each slider step is 5 km; it sets the radius of the shindo threshold and the PGA threshold of the same colour.
 */
final class Level2SliderListener implements ChangeListener {
	
	private ShakingSettingsPanel panel;
	private JLabel valueLabel;
	
	Level2SliderListener(ShakingSettingsPanel p, JLabel valueLabel) {
		this.panel = p;
		this.valueLabel = valueLabel;
	}

	public final void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		float radius = source.getValue() * 5;
		valueLabel.setText(Math.round(radius) + " km");
		if (!source.getValueIsAdjusting()) {
			net.dranono.app.Settings.getConfig().setLocalShindo2Radius(radius);
			net.dranono.app.Settings.getConfig().setLocalPGA2Radius(radius);
			// A radius shown on the map follows the slider.
			if (panel.level2MapToggle.isSelected()) {
				net.dranono.popup.Theme.repaintUserLocation();
			}
		}
	}
	
}
