/*
 * Binds the shared radius map toggle to level 0, the first of the three toggles.
 */
package net.dranono.mapsettings;

final class Level0MapToggleListener extends LevelMapToggleListener {
	
	Level0MapToggleListener(ShakingSettingsPanel p) {
		super(p, 0);
	}
	
}
