package net.dranono.seismic;

import net.dranono.wave.WavePhase;

/**
 * The wave phases under the name the station engine and the EEW model use; they are WavePhase's.
 */
public final class WaveType {
	public static final WavePhase P = WavePhase.P;
	public static final WavePhase S = WavePhase.S;
}
