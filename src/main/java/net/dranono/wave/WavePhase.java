package net.dranono.wave;

import net.dranono.overlay.Heading;

/**
 * The wave phases under the name the station map uses; they are Heading's.
 */
public final class WavePhase
{
	public static final Heading P = Heading.P;
	public static final Heading S = Heading.S;
}
