package net.dranono.feed2;

import net.dranono.app.Settings;
import net.dranono.app.WindowConfig;

/**
 * Ends the application: saves the settings and the window state.
 */
public final class Shutdown {

	private static volatile boolean inProgress = false;
	private static volatile boolean done = false;

	/**
	 * Saves the settings and the window state. Runs when the window is closed or the app quits.
	 */
	public static void cleanUp() {
		inProgress = true;
		Settings.save();
		WindowConfig.save();
		done = true;
	}

	public static boolean isInProgress() {
		return inProgress;
	}

	public static boolean isDone() {
		return done;
	}

	/**
	 * Marks the shutdown as begun.
	 */
	public static void prepare(boolean restartAfter) {
		inProgress = true;
	}

	/**
	 * Cleans up and ends the program.
	 */
	public static void execute() {
		cleanUp();
		System.exit(0);
	}
}
