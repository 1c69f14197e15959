/*
 * Finds the data directory through a pointer file, SettingsPath.properties, whose first line holds
 * the directory's path. When that file is absent, a platform default is used and recorded in a new
 * pointer file. The constructor then makes sure the directory and Settings.properties exist, loads
 * that file into a Properties set and wraps the set in an AppSettings object. One instance is
 * created at class initialization and is reached only through static methods. getConfig and
 * setConfig read and replace the settings object, save() copies its values back into the same
 * Properties set before writing the file, and reset() swaps in empty properties and a fresh config
 * without touching disk.
 */
package net.dranono.app;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public final class Settings
{
	/**
	 * This is built during class initialization, so the first use of any static member runs the
	 * constructor once. That happens before the later static initializers, so dirty and
	 * initialized keep their literal values.
	 */
	private static Settings instance = new Settings();
	private Properties properties;
	/**
	 * These static fields have no initializer, so they keep what the constructor wrote. Giving one
	 * an initializer would overwrite that value after the constructor had run.
	 */
	private static String settingsPathFile;
	private static String settingsFile;
	private static String dataDir;
	/**
	 * save() writes this as currentVersion.
	 */
	private static final String version = "1.8.5";
	private static boolean dirty = false;
	/**
	 * reset() and setConfig() replace this, and save() reads whichever object is current.
	 */
	private AppSettings config;
	
	private Settings()
	{
		if (ScaleUtil.isWindows()) {
			settingsPathFile = System.getProperty("user.dir") + "/SettingsPath.properties";
		} else {
			settingsPathFile = "./SettingsPath.properties";
		}
		File sp_file = new File(settingsPathFile);
		boolean isExisting = false;
		boolean sp_found = false;
		// exists() may throw SecurityException. In that case isExisting and sp_found both stay
		// false, so the default directory is used and no pointer file is written.
		try {
			isExisting = sp_file.exists();
			sp_found = true;
		} catch (SecurityException e1) {
			e1.printStackTrace();
		}
		if (!isExisting) {
		      // create default data storage
			if (ScaleUtil.isWindows()) {
				// On Windows the default is JQuake under the local app data folder; on other
				// systems it is Library/Application Support/DranoNo under the home directory. The
				// same two branches are repeated below for each fallback.
				dataDir = System.getenv("localAppData") + "\\JQuake";
			} else {
				dataDir = System.getProperty("user.home") + "/Library/Application Support/DranoNo";
			}
			try {
				if (sp_found) {
					// The first run records the default here, so later runs read the same
					// directory back.
					BufferedWriter pointerFile = new BufferedWriter(new FileWriter(settingsPathFile));
					pointerFile.write(dataDir);
					pointerFile.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// An existing pointer file names dataDir on its first line. If the file is empty, that
			// directory is gone or the file can't be read, the platform default is used, but the
			// pointer file is left as it was.
			try {
				BufferedReader pointerFile = new BufferedReader(new FileReader(settingsPathFile));
				dataDir = pointerFile.readLine();
				pointerFile.close();
		        if (dataDir == null || !new File(dataDir).exists()) {
					if (ScaleUtil.isWindows()) {
						dataDir = System.getenv("localAppData") + "\\JQuake";
					} else {
						dataDir = System.getProperty("user.home") + "/Library/Application Support/DranoNo";
					}
		        }
			} catch (FileNotFoundException e) {
				if (ScaleUtil.isWindows()) {
					dataDir = System.getenv("localAppData") + "\\JQuake";
				} else {
					dataDir = System.getProperty("user.home") + "/Library/Application Support/DranoNo";
				}
			} catch (IOException e) {
				if (ScaleUtil.isWindows()) {
					dataDir = System.getenv("localAppData") + "\\JQuake";
				} else {
					dataDir = System.getProperty("user.home") + "/Library/Application Support/DranoNo";
				}
			}
		}
		// The directory and an empty settings file are both made if missing, so the load below
		// finds a file on the first run.
		settingsFile = dataDir + "/Settings.properties";
		File sf = new File(dataDir);
	    File settFile = new File(settingsFile);
		if (!sf.exists()) {
		  // create default data storage
			sf.mkdirs();
		}
		try {
			// createNewFile leaves an existing file untouched and returns false for it.
			settFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		properties = new Properties();
		// A read failure leaves properties empty, and config is still built from that empty set.
		try (FileInputStream file = new FileInputStream(settingsFile)) {
			properties.load(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		config = new AppSettings(properties);
	}
	
	public static void init() {
		// Calling any static method already initializes the class and so builds instance. The
		// getClass() call only touches it.
		instance.getClass();
	}
	
	/**
	 * The name startup uses for init().
	 */
	public static void ensureLoaded() {
		init();
	}
	
	/**
	 * Nothing is read from disk. The loaded keys are dropped, so the next save() writes only the
	 * keys it sets itself. reload() does the same.
	 */
	public static void reset() {
		instance.properties = new Properties();
		instance.config = new AppSettings(instance.properties);
	}
	
	public static void reload() {
		reset();
	}
	
	/**
	 * Copies each config value into the shared properties object under its key, then stores the
	 * whole set. Keys loaded from the file that are not set here are written back unchanged.
	 */
	public static void save() {
		try {
			instance.properties.setProperty("langChoice", String.format("%d", instance.config.getLangChoice()));
			// Decimal values use Locale.US with five places, so the separator is a dot whatever
			// the default locale is. For example, a volume of 0.8 is written as 0.80000.
			instance.properties.setProperty("volume", String.format(Locale.US, "%.05f", instance.config.getVolume()));
			instance.properties.setProperty("soundPeripheral", String.format("%d", instance.config.getSoundPeripheral()));
			instance.properties.setProperty("mute", String.format("%b", instance.config.isMute()));
			// Keys and getter names differ in places: resetViewAfterEvent comes from
			// isNotFixedMode, interfaceScale from getUiScale, roundRectangles from isEqInfoVisible
			// and firstOpen from isVersionOutdated. The file keeps the key strings, so renaming a
			// key changes what is stored.
			instance.properties.setProperty("resetViewAfterEvent", String.format("%b", instance.config.isNotFixedMode()));
	      
			instance.properties.setProperty("userLatitude", String.format(Locale.US, "%.05f", instance.config.getUserLatitude()));
			instance.properties.setProperty("userLongitude", String.format(Locale.US, "%.05f", instance.config.getUserLongitude()));
	      
			instance.properties.setProperty("displayChoice", String.format("%d", instance.config.getDisplayChoice()));
			instance.properties.setProperty("serverChoice", String.format("%d", instance.config.getServerChoice()));
	      
			instance.properties.setProperty("popPGA1", String.format("%b", instance.config.isPopPGA1()));
			instance.properties.setProperty("popPGA2", String.format("%b", instance.config.isPopPGA2()));
			instance.properties.setProperty("popShindo0", String.format("%b", instance.config.isPopShindo0()));
			instance.properties.setProperty("popShindo1", String.format("%b", instance.config.isPopShindo1()));
			instance.properties.setProperty("popShindo2", String.format("%b", instance.config.isPopShindo2()));
			instance.properties.setProperty("popEEW1", String.format("%b", instance.config.isPopEEW1()));
			instance.properties.setProperty("popEEW2", String.format("%b", instance.config.isPopEEW2()));
			
			instance.properties.setProperty("soundPGA1", String.format("%b", instance.config.isSoundPGA1()));
			instance.properties.setProperty("soundPGA2", String.format("%b", instance.config.isSoundPGA2()));
			instance.properties.setProperty("soundShindo0", String.format("%b", instance.config.isSoundShindo0()));
			instance.properties.setProperty("soundShindo1", String.format("%b", instance.config.isSoundShindo1()));
			instance.properties.setProperty("soundShindo2", String.format("%b", instance.config.isSoundShindo2()));
			instance.properties.setProperty("soundEEW1", String.format("%b", instance.config.isSoundEEW1()));
			instance.properties.setProperty("soundEEW2", String.format("%b", instance.config.isSoundEEW2()));
			
			instance.properties.setProperty("zoomPGA1", String.format("%d", instance.config.getZoomPGA1()));
			instance.properties.setProperty("zoomPGA2", String.format("%d", instance.config.getZoomPGA2()));
			instance.properties.setProperty("zoomShindo0", String.format("%d", instance.config.getZoomShindo0()));
			instance.properties.setProperty("zoomShindo1", String.format("%d", instance.config.getZoomShindo1()));
			instance.properties.setProperty("zoomShindo2", String.format("%d", instance.config.getZoomShindo2()));
			instance.properties.setProperty("zoomEEW1", String.format("%d", instance.config.getZoomEEW1()));
			instance.properties.setProperty("zoomEEW2", String.format("%d", instance.config.getZoomEEW2()));
					
			instance.properties.setProperty("localPGA1", String.format("%b", instance.config.isLocalPGA1()));
			instance.properties.setProperty("localPGA2", String.format("%b", instance.config.isLocalPGA2()));
			instance.properties.setProperty("localShindo0", String.format("%b", instance.config.isLocalShindo0()));
			instance.properties.setProperty("localShindo1", String.format("%b", instance.config.isLocalShindo1()));
			instance.properties.setProperty("localShindo2", String.format("%b", instance.config.isLocalShindo2()));
	      
			instance.properties.setProperty("localPGA1Radius", String.format(Locale.US, "%.05f", instance.config.getLocalPGA1Radius()));
			instance.properties.setProperty("localPGA2Radius", String.format(Locale.US, "%.05f", instance.config.getLocalPGA2Radius()));
			instance.properties.setProperty("localShindo0Radius", String.format(Locale.US, "%.05f", instance.config.getLocalShindo0Radius()));
			instance.properties.setProperty("localShindo1Radius", String.format(Locale.US, "%.05f", instance.config.getLocalShindo1Radius()));
			instance.properties.setProperty("localShindo2Radius", String.format(Locale.US, "%.05f", instance.config.getLocalShindo2Radius()));
	      
			instance.properties.setProperty("EEW1ShindoMin", String.format("%d", instance.config.getEewShindoMin()));
			instance.properties.setProperty("EEW1ShindoMinLoc", String.format("%d", instance.config.getEew1ShindoMinLoc()));
			instance.properties.setProperty("EEW2ShindoMinLoc", String.format("%d", instance.config.getEew2ShindoMinLoc()));
			instance.properties.setProperty("EEW2ShindoMinNat", String.format("%d", instance.config.getEew2ShindoMinNat()));
	      
			instance.properties.setProperty("localEEW1", String.format("%b", instance.config.isLocalEEW1()));
			instance.properties.setProperty("localEEW2", String.format("%b", instance.config.isLocalEEW2()));
	      
			instance.properties.setProperty("userVisible", String.format("%b", instance.config.isUserVisible()));
	      
			instance.properties.setProperty("fixedMode", String.format("%b", instance.config.isFixedMode()));
	      
			instance.properties.setProperty("persistentMode", String.format("%b", instance.config.isPersistentMode())); 
	      
			instance.properties.setProperty("openOnStartup", String.format("%b", instance.config.isOpenOnStartup()));
	      
			instance.properties.setProperty("interfaceScale", String.format(Locale.US, "%.05f", instance.config.getUiScale()));
	      
			instance.properties.setProperty("mapScale", String.format(Locale.US, "%.05f", instance.config.getMapScale()));
			instance.properties.setProperty("interfaceDisplayChoiceSub", String.format("%d", instance.config.getInterfaceDisplayChoiceSub()));
			instance.properties.setProperty("interfaceDisplayChoice", String.format("%d", instance.config.getInterfaceDisplayChoice()));
			instance.properties.setProperty("displayChoiceSub", String.format("%d", instance.config.getDisplayChoiceSub()));
			instance.properties.setProperty("soundEQInfo", String.format("%b", instance.config.isSoundEQInfo()));
			instance.properties.setProperty("soundTsunami", String.format("%b", instance.config.isSoundTsunami()));
			instance.properties.setProperty("tsunamiBrowser", String.format("%b", instance.config.isTsunamiBrowser()));
			instance.properties.setProperty("displayMiniMap", String.format("%b", instance.config.isDisplayMiniMap()));
			instance.properties.setProperty("displayPrefList", String.format("%b", instance.config.isDisplayPrefList()));
			// The key is spelled showClosestSation; changing the spelling writes a different key.
			instance.properties.setProperty("showClosestSation", String.format("%b", instance.config.isShowClosestStation()));
			instance.properties.setProperty("alwaysOnTop", String.format("%b", instance.config.isAlwaysOnTop()));
			instance.properties.setProperty("gameMode", String.format("%b", instance.config.isGameMode()));
			instance.properties.setProperty("intensityIcon", String.format("%b", instance.config.isIntensityIcon()));
			// Each home view corner is written as latitude;longitude, for example
			// 35.00000;139.00000.
			instance.properties.setProperty("homeViewNW", String.format(Locale.US, "%.05f;%.05f", instance.config.getHomeViewNW().getLatitude(), instance.config.getHomeViewNW().getLongitude()));
			instance.properties.setProperty("homeViewSE", String.format(Locale.US, "%.05f;%.05f", instance.config.getHomeViewSE().getLatitude(), instance.config.getHomeViewSE().getLongitude()));
			instance.properties.setProperty("includeUserInZoom", String.format("%b", instance.config.isIncludeUserInZoom()));
			instance.properties.setProperty("winChoice", String.format("%d", instance.config.getWinChoice()));
			// This is written as true whatever the config holds, and useShindoColor below works
			// the same way.
			instance.properties.setProperty("displayEQScrollBar", String.format("%b", true));
			instance.properties.setProperty("eqSpeakerChoice", String.format("%d", instance.config.getEqSpeakerChoice()));
			instance.properties.setProperty("displayCityNames", String.format("%b", instance.config.isDisplayCityNames()));
			instance.properties.setProperty("level0ShindoIndex", String.format("%d", instance.config.getLevel0ShindoIndex()));
			instance.properties.setProperty("level1ShindoIndex", String.format("%d", instance.config.getLevel1ShindoIndex()));
			instance.properties.setProperty("level2ShindoIndex", String.format("%d", instance.config.getLevel2ShindoIndex()));
			instance.properties.setProperty("level1PGAIndex", String.format("%d", instance.config.getLevel1PGAIndex()));
			instance.properties.setProperty("level2PGAIndex", String.format("%d", instance.config.getLevel2PGAIndex()));
			instance.properties.setProperty("wakeUpScreen", String.format("%b", instance.config.isWakeUpScreen()));
			instance.properties.setProperty("useShindoColor", String.format("%b", true));
			instance.properties.setProperty("tsunamiChoice", String.format("%d", instance.config.getTsunamiChoice()));
			instance.properties.setProperty("showTsunami", String.format("%b", instance.config.isShowTsunami()));
	      
			instance.properties.setProperty("firstOpen", String.format("%b", instance.config.isVersionOutdated()));
			// Colors are written as red;green;blue, for example 57;59;59, and alpha is not kept.
			instance.properties.setProperty("polyColor", String.format("%d;%d;%d", instance.config.getPolyColor().getRed(), instance.config.getPolyColor().getGreen(), instance.config.getPolyColor().getBlue()));
			
			instance.properties.setProperty("mapBg", String.format("%d;%d;%d", instance.config.getMapBackground().getRed(), instance.config.getMapBackground().getGreen(), instance.config.getMapBackground().getBlue()));
			instance.properties.setProperty("bg", String.format("%d;%d;%d", instance.config.getBackgroundColor().getRed(), instance.config.getBackgroundColor().getGreen(), instance.config.getBackgroundColor().getBlue()));
			instance.properties.setProperty("fontColor", String.format("%d;%d;%d", instance.config.getFontColor().getRed(), instance.config.getFontColor().getGreen(), instance.config.getFontColor().getBlue()));
			
			instance.properties.setProperty("EQInfoIntensity", String.format("%d", instance.config.getEqInfoIntensity()));
			instance.properties.setProperty("teleseismicSound", String.format("%b", instance.config.isTeleseismicSound()));
			instance.properties.setProperty("useSmallIcons", String.format("%b", instance.config.isUseSmallIcons()));
			instance.properties.setProperty("roundRectangles", String.format("%b", instance.config.isEqInfoVisible()));
			instance.properties.setProperty("advancedEEW", String.format("%b", instance.config.isAdvancedEEW()));
			instance.properties.setProperty("useSystemProxy", String.format("%b", instance.config.isUseSystemProxy()));
			instance.properties.setProperty("forceForecastOnDeep", String.format("%b", instance.config.isForceForecastOnDeep()));
			
			
			// Each save writes this class's version constant as currentVersion.
			instance.properties.setProperty("currentVersion", version);
			// serverPort is written only when it is set. When it is null, any value already in
			// properties stays as it was.
			if (instance.config.getServerPort() != null) {
				instance.properties.setProperty("serverPort", instance.config.getServerPort());
			}
			// This overwrites Settings.properties in the data directory, and store() adds the
			// given header as a comment line.
			try (FileWriter writer = new FileWriter(settingsFile)) {
				instance.properties.store(writer, "Launch configuration");
			}
			instance.config.isFixedMode();
		}
		catch (IOException ex) {
			System.err.println("Failed to save configuration");
		}
	}
	
	/**
	 * Returns the live object, so changes made through it are written by the next save().
	 */
	public static Properties getProperties() {
		return instance.properties;
	}
	
	public static void setConfig(AppSettings config) {
		instance.config = config;
	}
	
	public static AppSettings getConfig() {
		return instance.config;
	}
	
	/**
	 * Returns the AppSettings object, not the Settings singleton.
	 */
	public static AppSettings getInstance() {
		return getConfig();
	}
	
	public static String getVersion() {
		return version;
	}
	
	public static String getDataDir() {
		return dataDir;
	}
	
	/**
	 * Always returns false, and isDevBuild() returns the same.
	 */
	public static boolean isDevMode() {
		return false;
	}
	
	public static boolean isDevBuild() {
		return isDevMode();
	}
	
	public static boolean isDirty() {
		// Only markDirty changes this flag, and save() neither reads nor clears it.
		return dirty;
	}
	
	public static void markDirty(boolean d) {
		dirty = d;
	}
	
	/**
	 * Starts false and has no link to whether the constructor has run; class initialization
	 * already ensures that.
	 */
	private static boolean initialized = false;
	public static boolean isInitialized() {
		return initialized;
	}
	public static void markInitialized(boolean value) {
		Settings.initialized = true;
	}
	
	/**
	 * The code names no server to ask for a newer release, so no update is ever known and the
	 * update flag is left as it is. The version last run, which the welcome check compares
	 * against, comes with the loaded settings (currentVersion).
	 */
	public static void loadVersionInfo() {
		init();
	}
}
