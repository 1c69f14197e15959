package net.dranono.quake;

import net.dranono.wave.WavePhase;

/**
 * TravelTimes under the name the station map uses.
 */
public final class TravelTime {
	
	public static long compute(int depthKm, float km, WavePhase wave) {
		return TravelTimes.travelTime(depthKm, km, wave);
	}
}
