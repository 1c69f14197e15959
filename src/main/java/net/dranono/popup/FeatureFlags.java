package net.dranono.popup;

import net.dranono.tsunami.TsunamiWarningService;

/**
 * Which optional parts the map painters draw.
 */
public final class FeatureFlags {

	private FeatureFlags() {
	}

	/** Grid cells are outlined by their level, and the home mark gives way to them during an event. */
	public static boolean isIntensityShown() {
		return true;
	}

	/** Epicentre marks of reports that are not faded. */
	public static boolean isMarkerDisplayEnabled() {
		return true;
	}

	/** Tsunami area lines, drawn while a tsunami notice is in force. */
	public static boolean isTsunamiShown() {
		return TsunamiWarningService.isActive();
	}

	/** Frames around stations with an alert level. */
	public static boolean isAlertFrameEnabled() {
		return true;
	}
}
