package net.dranono.gui;

import net.dranono.mapsettings.LocaleStrings;

/**
 * The 001 name of LocaleStrings, the user-interface strings of both languages.
 */
public final class Lang extends LocaleStrings {

	public static String get(String key) {
		return getString(key);
	}
}
