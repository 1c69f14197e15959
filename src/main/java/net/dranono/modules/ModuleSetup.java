package net.dranono.modules;

/**
 * Start-up hook for optional modules, run once by Main before the look and feel is set. No module
 * in this program needs setting up, so it does nothing.
 */
public final class ModuleSetup {

	public static void init() {
	}
}
