/*
 * Binds the shared radius map toggle to level 1, the second of the three toggles.
 */
package net.dranono.mapsettings;

final class Level1MapToggleListener extends LevelMapToggleListener {
	
	Level1MapToggleListener(ShakingSettingsPanel p) {
		super(p, 1);
	}
	
}
