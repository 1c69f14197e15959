package net.dranono.mapsettings;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Level 0 radius: each slider step is 5 km; it sets the radius of the shindo threshold.
 */
final class Level0SliderListener implements ChangeListener {
	
	private ShakingSettingsPanel panel;
	private JLabel valueLabel;
	
	Level0SliderListener(ShakingSettingsPanel p, JLabel valueLabel) {
		this.panel = p;
		this.valueLabel = valueLabel;
	}

	public final void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		float radius = source.getValue() * 5;
		valueLabel.setText(Math.round(radius) + " km");
		if (!source.getValueIsAdjusting()) {
			net.dranono.app.Settings.getConfig().setLocalShindo0Radius(radius);
			// A radius shown on the map follows the slider.
			if (panel.level0MapToggle.isSelected()) {
				net.dranono.popup.Theme.repaintUserLocation();
			}
		}
	}
	
}
