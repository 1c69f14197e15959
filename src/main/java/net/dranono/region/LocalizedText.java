/*
 * Pairs a code with two names, and getName picks one per call: the first for language setting 0,
 * the second for 1, and "" for any other value.
 */
package net.dranono.region;

import net.dranono.app.Settings;

public final class LocalizedText {
	private int code;
	private String jaName;
	private String enName;

	public LocalizedText (int code, String jaName, String enName) {
		this.code = code;
		this.jaName = jaName;
		this.enName = enName;
	}

	public final int getCode() {
		return code;
	}

	public final String getName() {
		if (Settings.getConfig().getLanguage() == 0) {
			return jaName;
		}
		if (Settings.getConfig().getLanguage() == 1) {
			return enName;
		}
		
		return "";
	}
}
