package net.dranono.seismic;

import net.dranono.overlay.Heading;

/**
 * The wave phases under the name the station engine and the EEW model use; they are Heading's.
 */
public final class WaveType {
	public static final Heading P = Heading.P;
	public static final Heading S = Heading.S;
}
