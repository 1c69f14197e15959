/*
 * Binds the shared radius map toggle to level 2, the last of the three toggles.
 */
package net.dranono.mapsettings;

final class Level2MapToggleListener extends LevelMapToggleListener {
	
	Level2MapToggleListener(ShakingSettingsPanel p) {
		super(p, 2);
	}
	
}
