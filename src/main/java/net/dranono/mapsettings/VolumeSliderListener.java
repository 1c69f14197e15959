/*
 * Turns the volume slider position into a decibel level, saves it and applies it through the
 * notifier.
 */
package net.dranono.mapsettings;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class VolumeSliderListener implements ChangeListener {
	
	VolumeSliderListener(MapSettingsPanel p) {}

	public final void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		
	    // A drag fires many events; only the value where the user lets go is saved and applied.
	    if (!source.getValueIsAdjusting()) {
	        // slider 10 is 0 dB, each step is 3 dB
	        float value = (10 - source.getValue()) * -3;
	        // Slider 7 gives (10 - 7) * -3 = -9 dB; the range 1 to 12 spans -27 dB to +6 dB.
	        net.dranono.app.Settings.getConfig().setVolume(value);
	        net.dranono.app.Notifier.applyVolume();
	    }
	}
	
}
