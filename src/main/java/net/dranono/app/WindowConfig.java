/*
 * Keeps window geometry, window state and the EQ tab flag in a properties file in the data
 * directory, behind one static instance built when the class loads. The constructor creates the
 * directory and an empty file when they are missing, loads the file and wraps the values in
 * WindowSettings. Callers edit those settings and call save to write them back.
 */
package net.dranono.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 *
 * Singleton for window configuration data
 * 
 */
public final class WindowConfig {

	static private WindowConfig instance = new WindowConfig();

	private String filePath;
	private Properties properties;
	private WindowSettings settings;

	private WindowConfig() {
		filePath = Settings.getDataDir()+"/windowSettings.properties";
		File dranono = new File(Settings.getDataDir());
		File settingsFile = new File(filePath);
		if(!dranono.exists()) {
			dranono.mkdirs();
		}
		try { 
			settingsFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		properties = new Properties();
		// If the file cannot be read, the error is printed and WindowSettings is built from empty
		// properties.
		try (FileInputStream in = new FileInputStream(filePath)) {
			properties.load(in);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		settings = new WindowSettings(properties);
	}

	static public void ensureLoaded() {
		WindowConfig.getSettings();
	}

	static public void reset() {
		
		// This happens only in memory: the file keeps its old contents until a save runs with
		// dirty settings, and that save writes only the six keys set below.
		instance.properties = new Properties();
		instance.settings = new WindowSettings(instance.properties);
	}

	static public void save() {

		// Writes only when the settings are dirty. The flag is cleared only after a successful
		// write, so a failed save is tried again on the next call.
		if (instance.settings.isDirty()) {
			try {
				instance.properties.setProperty("defaultWindowHeight", String.format("%d", instance.settings.getHeight()) );
				instance.properties.setProperty("defaultWindowWidth", String.format("%d", instance.settings.getWidth()) );
				instance.properties.setProperty("defaultWindowState", String.format("%d",instance.settings.getState()) );
				instance.properties.setProperty("defaultWindowX", String.format("%d", instance.settings.getX()) );
				instance.properties.setProperty("defaultWindowY", String.format("%d", instance.settings.getY()) );
				instance.properties.setProperty("showEQTab", String.format("%b", instance.settings.isShowEQTab() ) );

				try (FileWriter writer = new FileWriter(instance.filePath)) {
					instance.properties.store(writer, "Window configuration");
				}
				instance.settings.clearDirty(false);
			} catch (IOException e) {
				
				System.err.println("Failed to save configuration");
			}
		}
	}

	static public WindowSettings getSettings() {

		return instance.settings;
	}
}
