package net.dranono.mapsettings;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import net.dranono.app.Settings;

/**
 * The user-interface strings of both languages, read from strings_ja.properties (language 0) and
 * strings_en.properties (any other language). Each call uses the language set at that moment. An
 * array is one value with its items separated by commas.
 */
public class LocaleStrings {

	private static final Properties japanese = load("strings_ja.properties");
	private static final Properties english = load("strings_en.properties");

	private static Properties load(String name) {
		Properties strings = new Properties();
		try (Reader reader = new InputStreamReader(LocaleStrings.class.getClassLoader().getResourceAsStream(name),
				StandardCharsets.UTF_8)) {
			strings.load(reader);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strings;
	}

	public static String getString(String key) {
		return (Settings.getConfig().getLanguage() == 0 ? japanese : english).getProperty(key);
	}

	public static String[] getStringArray(String key) {
		return getString(key).split(",");
	}

	public static String getStringAt(String key, int index) {
		return getStringArray(key)[index];
	}
}
