package net.dranono.mapsettings;

import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A level radius slider: each slider step is 5 km; once the knob settles the radius is stored, and a
 * radius shown on the map follows the slider.
 */
class LevelSliderListener implements ChangeListener {
	
	private ShakingSettingsPanel panel;
	private JLabel valueLabel;
	private int level;
	private Consumer<Float> store;
	
	LevelSliderListener(ShakingSettingsPanel p, JLabel valueLabel, int level, Consumer<Float> store) {
		this.panel = p;
		this.valueLabel = valueLabel;
		this.level = level;
		this.store = store;
	}

	public final void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		float radius = source.getValue() * 5;
		valueLabel.setText(Math.round(radius) + " km");
		if (!source.getValueIsAdjusting()) {
			store.accept(radius);
			if (LevelMapToggleListener.toggles(panel)[level].isSelected()) {
				net.dranono.popup.Theme.repaintUserLocation();
			}
		}
	}
	
}
