package net.dranono.mapsettings;

/**
 * A threshold combo of the shaking settings: stores the choice, then resyncs all combos, since the setter
 * moves neighbouring thresholds to keep them ordered.
 */
class ThresholdComboListener extends SettingListener {
	
	ThresholdComboListener(ShakingSettingsPanel p, Runnable store) {
		super(() -> {
			store.run();
			p.syncWithSettings();
		});
	}
	
}
