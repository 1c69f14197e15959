package net.dranono.mapsettings;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ScaleSliderListener implements ChangeListener {
	
	private JLabel valueLabel;
	
	ScaleSliderListener(MapSettingsPanel p, JLabel valueLabel) {
		this.valueLabel = valueLabel;
	}

	public final void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		// The percentage follows the knob; the scale is stored and applied once the knob settles.
		valueLabel.setText(source.getValue() + "%");
		if (!source.getValueIsAdjusting()) {
			net.dranono.app.Settings.getConfig().setUiScale(source.getValue() / 100f);
			net.dranono.popup.Theme.refresh();
		}
	}
	
}
