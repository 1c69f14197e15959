package net.dranono.modules;

/**
 * Loads the optional modules with the other data at start-up. This program ships none, so there
 * is nothing to load.
 */
public final class ModuleRegistry {

	public static void load() {
	}
}
