package net.dranono.tsunami;

/**
 * The tsunami forecast areas; init loads them once at start.
 */
public final class TsunamiForecast {
	
	public static void init() {
		TsunamiAreaRegistry.load();
	}
}
