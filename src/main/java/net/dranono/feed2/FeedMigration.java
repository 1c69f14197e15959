package net.dranono.feed2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.dranono.app.Settings;

/**
 * One-off move of the settings of versions up to 1.8.1 to the data feeds of 1.8.2: they are reset
 * to their defaults once the user agrees (WelcomeThread asks), after a copy of the old file is
 * kept beside it as Settings.properties.old.
 */
public final class FeedMigration {

	private static boolean required = false;

	/**
	 * Notes, before anything rewrites it, whether a settings file from an earlier run exists.
	 */
	public static void init() {
		required = new File(Settings.getDataDir() + "/Settings.properties").length() > 0;
	}

	public static boolean isRequired() {
		return required;
	}

	/**
	 * Keeps a copy of the old settings file.
	 */
	public static void prepare() {
		try {
			Files.copy(new File(Settings.getDataDir() + "/Settings.properties").toPath(),
					new File(Settings.getDataDir() + "/Settings.properties.old").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the user's consent, resets the settings to their defaults; they are written by the
	 * next save. Returns whether the settings were reset.
	 */
	public static boolean apply(boolean confirmed) {
		if (!confirmed) {
			return false;
		}
		Settings.reset();
		required = false;
		return true;
	}
}
