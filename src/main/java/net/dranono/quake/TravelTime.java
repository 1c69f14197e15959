package net.dranono.quake;

import net.dranono.overlay.Heading;

/**
 * TravelTimes under the name the station map uses.
 */
public final class TravelTime {
	
	public static long compute(int depthKm, float km, Heading wave) {
		return TravelTimes.travelTime(depthKm, km, wave);
	}
}
