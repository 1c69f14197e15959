package net.dranono.feed2;

import java.io.File;
import java.io.IOException;

import net.dranono.app.Settings;
import net.dranono.app.WindowConfig;

/**
 * Ends the application: saves the settings and the window state, and may start the program again.
 */
public final class Shutdown {

	private static volatile boolean inProgress = false;
	private static volatile boolean done = false;
	private static boolean restart = false;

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
	 * Marks the shutdown as begun; with restart true, execute() starts the program again.
	 */
	public static void prepare(boolean restartAfter) {
		inProgress = true;
		restart = restartAfter;
	}

	/**
	 * Cleans up and ends the program, starting it again first when prepare asked for it.
	 */
	public static void execute() {
		cleanUp();
		if (restart) {
			try {
				new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
						"-cp", System.getProperty("java.class.path"), "net.dranono.app.Main").inheritIO().start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.exit(0);
	}
}
