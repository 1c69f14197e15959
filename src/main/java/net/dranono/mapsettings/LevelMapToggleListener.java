package net.dranono.mapsettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

import net.dranono.map.StationMap;

/**
 * Shows or hides one level's radius around the user location; only one radius is shown at a time.
 */
class LevelMapToggleListener implements ActionListener {
	
	private ShakingSettingsPanel panel;
	private int level;
	
	LevelMapToggleListener(ShakingSettingsPanel p, int level) {
		this.panel = p;
		this.level = level;
	}
	
	/**
	 * The "show on map" toggles of levels 0 to 2.
	 */
	static JToggleButton[] toggles(ShakingSettingsPanel p) {
		return new JToggleButton[] { p.level0MapToggle, p.level1MapToggle, p.level2MapToggle };
	}
	
	public final void actionPerformed(ActionEvent e) {
		JToggleButton[] toggles = toggles(panel);
		if (toggles[level].isSelected()) {
			for (JToggleButton other : toggles) {
				if (other != toggles[level]) {
					other.setSelected(false);
				}
			}
		}
		// The maps mark the stations within the shown radius.
		StationMap.setSelectedMode(toggles[level].isSelected() ? level : -1);
		net.dranono.popup.Theme.repaintUserLocation();
	}
	
}
