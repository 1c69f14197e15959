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

/**
 * Single instance built during class initialisation. It holds the loaded Properties and the
 * accessor that reads and writes them.
 */
public final class Settings {

    /**
     * A pointer file, SettingsPath.properties, holds the data directory path. Settings.properties
     * lives inside that directory.
     */
    private Settings() {
        // On Windows the pointer file path is made absolute from user.dir. Elsewhere it is
        // relative to the working directory.
        if (ScaleUtil.isWindows())
            settingsPath = (new StringBuilder()).append(System.getProperty("user.dir")).append("/SettingsPath.properties").toString();
        else
            settingsPath = "./SettingsPath.properties";
        File scf = new File(settingsPath);
        boolean settingsPathOK = false;
        // set only when the existence check was allowed to run
        boolean accessChecked = false;
        try {
            settingsPathOK = scf.exists();
            accessChecked = true;
        } catch (SecurityException securityexception) {
            securityexception.printStackTrace();
        }
        // With no pointer file, or when the existence check was refused, the platform default data
        // directory is used.
        if (!settingsPathOK) {
            if (ScaleUtil.isWindows())
                dataDir = (new StringBuilder()).append(System.getenv("localAppData")).append("\\JQuake").toString();
            else
                dataDir = (new StringBuilder()).append(System.getProperty("user.home")).append("/Library/Application Support/DranoNo").toString();
            try {
                // The pointer file is only written when its existence could be checked. After a
                // SecurityException, no write is attempted.
                if (accessChecked) {
                    BufferedWriter bufferedwriter = new BufferedWriter(new FileWriter(settingsPath));
                    // Written without a line break. readLine later returns the path as the whole
                    // first line.
                    bufferedwriter.write(dataDir);
                    bufferedwriter.close();
                }
            } catch (FileNotFoundException filenotfoundexception) {
                filenotfoundexception.printStackTrace();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        } else {
            try {
                BufferedReader bufferedreader = new BufferedReader(new FileReader(settingsPath));
                // Only the first line is used. If it names a directory that no longer exists, the
                // platform default replaces it.
                dataDir = bufferedreader.readLine();
                bufferedreader.close();
                File file = new File(dataDir);
                if (!file.exists())
                    if (ScaleUtil.isWindows())
                        dataDir = (new StringBuilder()).append(System.getenv("localAppData")).append("\\JQuake").toString();
                    else
                        dataDir = (new StringBuilder()).append(System.getProperty("user.home")).append("/Library/Application Support/DranoNo").toString();
            } catch (FileNotFoundException filenotfoundexception1) {
                if (ScaleUtil.isWindows())
                    dataDir = (new StringBuilder()).append(System.getenv("localAppData")).append("\\JQuake").toString();
                else
                    dataDir = (new StringBuilder()).append(System.getProperty("user.home")).append("/Library/Application Support/DranoNo").toString();
            } catch (IOException ioexception1) {
                if (ScaleUtil.isWindows())
                    dataDir = (new StringBuilder()).append(System.getenv("localAppData")).append("\\JQuake").toString();
                else
                    dataDir = (new StringBuilder()).append(System.getProperty("user.home")).append("/Library/Application Support/DranoNo").toString();
            }
        }
        settingsFile = (new StringBuilder()).append(dataDir).append("/Settings.properties").toString();
        File file1 = new File(dataDir);
        File file2 = new File(settingsFile);
        // mkdirs also creates missing parent directories of the data directory.
        if (!file1.exists())
            file1.mkdirs();
        try {
            // Does nothing if the file exists. On a first run it creates an empty file, so load
            // sees no keys.
            file2.createNewFile();
        } catch (IOException ioexception2) {
            ioexception2.printStackTrace();
        }
        FileInputStream fileinputstream = null;
        try {
            fileinputstream = new FileInputStream(settingsFile);
        } catch (FileNotFoundException filenotfoundexception2) {
            filenotfoundexception2.printStackTrace();
        }
        // Keys read here stay in this object. Because save writes into the same object, keys that
        // save does not set survive a save.
        properties = new Properties();
        try {
            properties.load(fileinputstream);
        } catch (IOException ioexception3) {
            ioexception3.printStackTrace();
        }
        config = new SettingsAccessor(properties);
    }

    /**
     * Referencing sSettings forces class initialisation, which runs the constructor. The getClass
     * result is not needed.
     */
    public static void ensureLoaded() {
        sSettings.getClass();
    }

    /**
     * Starts from an empty key set. The file is not read again, and the accessor sees no stored
     * keys until values are set.
     */
    public static void reload() {
        sSettings.properties = new Properties();
        sSettings.config = new SettingsAccessor(sSettings.properties);
    }

    /**
     * Copies every accessor value into the Properties and rewrites the whole file. Keys loaded
     * earlier but not set here are kept.
     */
    public static void save() {
        try {
            sSettings.properties.setProperty("langChoice", String.format("%d", Byte.valueOf(sSettings.config.getLangChoice())));
            // Floats use Locale.US, so the decimal separator is always '.' whatever the default
            // locale. Five decimals are written, e.g. 0.75 becomes "0.75000".
            sSettings.properties.setProperty("volume", String.format(Locale.US, "%.05f", Float.valueOf(sSettings.config.getVolume())));
            sSettings.properties.setProperty("soundPeripheral", String.format("%d", Integer.valueOf(sSettings.config.getSoundPeripheral())));
            sSettings.properties.setProperty("mute", String.format("%b", Boolean.valueOf(sSettings.config.isMute())));
            sSettings.properties.setProperty("resetViewAfterEvent", String.format("%b", Boolean.valueOf(sSettings.config.isResetViewAfterEvent())));
            sSettings.properties.setProperty("userLatitude", String.format(Locale.US, "%.05f", Float.valueOf(sSettings.config.getUserLatitude())));
            sSettings.properties.setProperty("userLongitude", String.format(Locale.US, "%.05f", Float.valueOf(sSettings.config.getUserLongitude())));
            sSettings.properties.setProperty("displayChoice", String.format("%d", Integer.valueOf(sSettings.config.getDisplayChoice())));
            sSettings.properties.setProperty("serverChoice", String.format("%d", Integer.valueOf(sSettings.config.getServerChoice())));
            sSettings.properties.setProperty("popPGA1", String.format("%b", Boolean.valueOf(sSettings.config.isPopPGA1())));
            sSettings.properties.setProperty("popPGA2", String.format("%b", Boolean.valueOf(sSettings.config.isPopPGA2())));
            sSettings.properties.setProperty("popShindo0", String.format("%b", Boolean.valueOf(sSettings.config.isPopShindo0())));
            sSettings.properties.setProperty("popShindo1", String.format("%b", Boolean.valueOf(sSettings.config.isPopShindo1())));
            sSettings.properties.setProperty("popShindo2", String.format("%b", Boolean.valueOf(sSettings.config.isPopShindo2())));
            sSettings.properties.setProperty("popEEW1", String.format("%b", Boolean.valueOf(sSettings.config.isPopEEW1())));
            sSettings.properties.setProperty("popEEW2", String.format("%b", Boolean.valueOf(sSettings.config.isPopEEW2())));
            sSettings.properties.setProperty("soundPGA1", String.format("%b", Boolean.valueOf(sSettings.config.isSoundPGA1())));
            sSettings.properties.setProperty("soundPGA2", String.format("%b", Boolean.valueOf(sSettings.config.isSoundPGA2())));
            sSettings.properties.setProperty("soundShindo0", String.format("%b", Boolean.valueOf(sSettings.config.isSoundShindo0())));
            sSettings.properties.setProperty("soundShindo1", String.format("%b", Boolean.valueOf(sSettings.config.isSoundShindo1())));
            sSettings.properties.setProperty("soundShindo2", String.format("%b", Boolean.valueOf(sSettings.config.isSoundShindo2())));
            sSettings.properties.setProperty("soundEEW1", String.format("%b", Boolean.valueOf(sSettings.config.isSoundEEW1())));
            sSettings.properties.setProperty("soundEEW2", String.format("%b", Boolean.valueOf(sSettings.config.isSoundEEW2())));
            sSettings.properties.setProperty("zoomPGA1", String.format("%d", Integer.valueOf(sSettings.config.getZoomPGA1())));
            sSettings.properties.setProperty("zoomPGA2", String.format("%d", Integer.valueOf(sSettings.config.getZoomPGA2())));
            sSettings.properties.setProperty("zoomShindo0", String.format("%d", Integer.valueOf(sSettings.config.getZoomShindo0())));
            sSettings.properties.setProperty("zoomShindo1", String.format("%d", Integer.valueOf(sSettings.config.getZoomShindo1())));
            sSettings.properties.setProperty("zoomShindo2", String.format("%d", Integer.valueOf(sSettings.config.getZoomShindo2())));
            sSettings.properties.setProperty("zoomEEW1", String.format("%d", Integer.valueOf(sSettings.config.getZoomEEW1())));
            sSettings.properties.setProperty("zoomEEW2", String.format("%d", Integer.valueOf(sSettings.config.getZoomEEW2())));
            sSettings.properties.setProperty("localPGA1", String.format("%b", Boolean.valueOf(sSettings.config.isLocalPGA1())));
            sSettings.properties.setProperty("localPGA2", String.format("%b", Boolean.valueOf(sSettings.config.isLocalPGA2())));
            sSettings.properties.setProperty("localShindo0", String.format("%b", Boolean.valueOf(sSettings.config.isLocalShindo0())));
            sSettings.properties.setProperty("localShindo1", String.format("%b", Boolean.valueOf(sSettings.config.isLocalShindo1())));
            sSettings.properties.setProperty("localShindo2", String.format("%b", Boolean.valueOf(sSettings.config.isLocalShindo2())));
            sSettings.properties.setProperty("localPGA1Radius", String.format(Locale.US, "%.05f", Float.valueOf(sSettings.config.getLocalPGA1Radius())));
            sSettings.properties.setProperty("localPGA2Radius", String.format(Locale.US, "%.05f", Float.valueOf(sSettings.config.getLocalPGA2Radius())));
            sSettings.properties.setProperty("localShindo0Radius", String.format(Locale.US, "%.05f", Float.valueOf(sSettings.config.getLocalShindo0Radius())));
            sSettings.properties.setProperty("localShindo1Radius", String.format(Locale.US, "%.05f", Float.valueOf(sSettings.config.getLocalShindo1Radius())));
            sSettings.properties.setProperty("localShindo2Radius", String.format(Locale.US, "%.05f", Float.valueOf(sSettings.config.getLocalShindo2Radius())));
            sSettings.properties.setProperty("EEW1ShindoMin", String.format("%d", Byte.valueOf(sSettings.config.getEEW1ShindoMin())));
            sSettings.properties.setProperty("EEW1ShindoMinLoc", String.format("%d", Byte.valueOf(sSettings.config.getEEW1ShindoMinLoc())));
            sSettings.properties.setProperty("EEW2ShindoMinLoc", String.format("%d", Byte.valueOf(sSettings.config.getEEW2ShindoMinLoc())));
            sSettings.properties.setProperty("EEW2ShindoMinNat", String.format("%d", Byte.valueOf(sSettings.config.getEEW2ShindoMinNat())));
            sSettings.properties.setProperty("localEEW1", String.format("%b", Boolean.valueOf(sSettings.config.isLocalEEW1())));
            sSettings.properties.setProperty("localEEW2", String.format("%b", Boolean.valueOf(sSettings.config.isLocalEEW2())));
            sSettings.properties.setProperty("userVisible", String.format("%b", Boolean.valueOf(sSettings.config.isUserVisible())));
            sSettings.properties.setProperty("fixedMode", String.format("%b", Boolean.valueOf(sSettings.config.isFixedMode())));
            sSettings.properties.setProperty("persistentMode", String.format("%b", Boolean.valueOf(sSettings.config.isPersistentMode())));
            sSettings.properties.setProperty("openOnStartup", String.format("%b", Boolean.valueOf(sSettings.config.isOpenOnStartup())));
            sSettings.properties.setProperty("interfaceScale", String.format(Locale.US, "%.05f", Float.valueOf(sSettings.config.getInterfaceScale())));
            sSettings.properties.setProperty("mapScale", String.format(Locale.US, "%.05f", Float.valueOf(sSettings.config.getMapScale())));
            sSettings.properties.setProperty("interfaceDisplayChoiceSub", String.format("%d", Integer.valueOf(sSettings.config.getInterfaceDisplayChoiceSub())));
            sSettings.properties.setProperty("interfaceDisplayChoice", String.format("%d", Integer.valueOf(sSettings.config.getInterfaceDisplayChoice())));
            sSettings.properties.setProperty("displayChoiceSub", String.format("%d", Integer.valueOf(sSettings.config.getDisplayChoiceSub())));
            sSettings.properties.setProperty("soundEQInfo", String.format("%b", Boolean.valueOf(sSettings.config.isSoundEQInfo())));
            sSettings.properties.setProperty("soundTsunami", String.format("%b", Boolean.valueOf(sSettings.config.isSoundTsunami())));
            sSettings.properties.setProperty("tsunamiBrowser", String.format("%b", Boolean.valueOf(sSettings.config.isTsunamiBrowser())));
            sSettings.properties.setProperty("displayMiniMap", String.format("%b", Boolean.valueOf(sSettings.config.isDisplayMiniMap())));
            sSettings.properties.setProperty("displayPrefList", String.format("%b", Boolean.valueOf(sSettings.config.isDisplayPrefList())));
            // The key spelling differs from the getter name. Files already written hold this
            // spelling.
            sSettings.properties.setProperty("showClosestSation", String.format("%b", Boolean.valueOf(sSettings.config.isShowClosestStation())));
            sSettings.properties.setProperty("alwaysOnTop", String.format("%b", Boolean.valueOf(sSettings.config.isAlwaysOnTop())));
            sSettings.properties.setProperty("gameMode", String.format("%b", Boolean.valueOf(sSettings.config.isGameMode())));
            sSettings.properties.setProperty("intensityIcon", String.format("%b", Boolean.valueOf(sSettings.config.isIntensityIcon())));
            // Each corner is stored as two values joined by ';', e.g. "35.50000;139.25000".
            sSettings.properties.setProperty("homeViewNW", String.format(Locale.US, "%.05f;%.05f", sSettings.config.getHomeViewNW().a(), sSettings.config.getHomeViewNW().b()));
            sSettings.properties.setProperty("homeViewSE", String.format(Locale.US, "%.05f;%.05f", sSettings.config.getHomeViewSE().a(), sSettings.config.getHomeViewSE().b()));
            sSettings.properties.setProperty("includeUserInZoom", String.format("%b", Boolean.valueOf(sSettings.config.isIncludeUserInZoom())));
            sSettings.properties.setProperty("winChoice", String.format("%d", Integer.valueOf(sSettings.config.getWinChoice())));
            // Always written as true, whatever the accessor holds. The same applies to
            // useShindoColor below.
            sSettings.properties.setProperty("displayEQScrollBar", String.format("%b", Boolean.valueOf(true)));
            sSettings.properties.setProperty("eqSpeakerChoice", String.format("%d", Integer.valueOf(sSettings.config.getEqSpeakerChoice())));
            sSettings.properties.setProperty("displayCityNames", String.format("%b", Boolean.valueOf(sSettings.config.isDisplayCityNames())));
            sSettings.properties.setProperty("level0ShindoIndex", String.format("%d", Integer.valueOf(sSettings.config.getLevel0ShindoIndex())));
            sSettings.properties.setProperty("level1ShindoIndex", String.format("%d", Integer.valueOf(sSettings.config.getLevel1ShindoIndex())));
            sSettings.properties.setProperty("level2ShindoIndex", String.format("%d", Integer.valueOf(sSettings.config.getLevel2ShindoIndex())));
            sSettings.properties.setProperty("level1PGAIndex", String.format("%d", Integer.valueOf(sSettings.config.getLevel1PGAIndex())));
            sSettings.properties.setProperty("level2PGAIndex", String.format("%d", Integer.valueOf(sSettings.config.getLevel2PGAIndex())));
            sSettings.properties.setProperty("wakeUpScreen", String.format("%b", Boolean.valueOf(sSettings.config.isWakeUpScreen())));
            sSettings.properties.setProperty("useShindoColor", String.format("%b", Boolean.valueOf(true)));
            sSettings.properties.setProperty("tsunamiChoice", String.format("%d", Byte.valueOf(sSettings.config.getTsunamiChoice())));
            sSettings.properties.setProperty("showTsunami", String.format("%b", Boolean.valueOf(sSettings.config.isShowTsunami())));
            sSettings.properties.setProperty("firstOpen", String.format("%b", Boolean.valueOf(sSettings.config.isFirstOpen())));
            // Colours are stored as "r;g;b" with alpha dropped, e.g. "255;224;93".
            sSettings.properties.setProperty("polyColor", String.format("%d;%d;%d", Integer.valueOf(sSettings.config.getPolyColor().getRed()), Integer.valueOf(sSettings.config.getPolyColor().getGreen()), Integer.valueOf(sSettings.config.getPolyColor().getBlue())));
            sSettings.properties.setProperty("mapBg", String.format("%d;%d;%d", Integer.valueOf(sSettings.config.getMapBg().getRed()), Integer.valueOf(sSettings.config.getMapBg().getGreen()), Integer.valueOf(sSettings.config.getMapBg().getBlue())));
            sSettings.properties.setProperty("bg", String.format("%d;%d;%d", Integer.valueOf(sSettings.config.getBg().getRed()), Integer.valueOf(sSettings.config.getBg().getGreen()), Integer.valueOf(sSettings.config.getBg().getBlue())));
            sSettings.properties.setProperty("fontColor", String.format("%d;%d;%d", Integer.valueOf(sSettings.config.getFontColor().getRed()), Integer.valueOf(sSettings.config.getFontColor().getGreen()), Integer.valueOf(sSettings.config.getFontColor().getBlue())));
            sSettings.properties.setProperty("EQInfoIntensity", String.format("%d", Integer.valueOf(sSettings.config.getEQInfoIntensity())));
            sSettings.properties.setProperty("teleseismicSound", String.format("%b", Boolean.valueOf(sSettings.config.isTeleseismicSound())));
            sSettings.properties.setProperty("useSmallIcons", String.format("%b", Boolean.valueOf(sSettings.config.isUseSmallIcons())));
            sSettings.properties.setProperty("roundRectangles", String.format("%b", Boolean.valueOf(sSettings.config.isRoundRectangles())));
            sSettings.properties.setProperty("advancedEEW", String.format("%b", Boolean.valueOf(sSettings.config.isAdvancedEEW())));
            sSettings.properties.setProperty("useSystemProxy", String.format("%b", Boolean.valueOf(sSettings.config.isUseSystemProxy())));
            sSettings.properties.setProperty("forceForecastOnDeep", String.format("%b", Boolean.valueOf(sSettings.config.isForceForecastOnDeep())));
            // Same literal as getVersion returns. The two must be changed together.
            sSettings.properties.setProperty("currentVersion", "1.8.4");
            // Properties does not accept null values, so the key is written only when a port is
            // set. Otherwise any loaded value stays.
            if (sSettings.config.getServerPort() != null)
                sSettings.properties.setProperty("serverPort", sSettings.config.getServerPort());
            // The header text becomes a comment line at the top of the file.
            sSettings.properties.store(new FileWriter(settingsFile), "Launch configuration");
            sSettings.config.isFixedMode();
        } catch (IOException ioexception) {
            // A failed write is only reported on stderr. Nothing is thrown, and the in-memory
            // values are unchanged.
            System.err.println("Failed to save configuration");
        }
    }

    public static Properties getProperties() {
        return sSettings.properties;
    }

    /**
     * Swaps the accessor without touching the Properties. save then reads from the new accessor.
     */
    public static void setConfig(SettingsAccessor settingsaccessor) {
        sSettings.config = settingsaccessor;
    }

    public static SettingsAccessor getConfig() {
        return sSettings.config;
    }

    public static String getVersion() {
        return "1.8.4";
    }

    public static String getDataDir() {
        return dataDir;
    }

    public static boolean isDevBuild() {
        return false;
    }

    private Properties properties;
    private SettingsAccessor config;
    private static String settingsPath;
    private static String settingsFile;
    private static String dataDir;
    /**
     * Runs the constructor during static initialisation. Static fields the constructor writes must
     * not get initialisers declared after this line, or those initialisers would overwrite the
     * constructor's values.
     */
    private static Settings sSettings = new Settings();
    private static boolean initialized = false;
    public static boolean isInitialized() {
        return initialized;
    }
    /**
     * Sets the flag to true whatever value is passed. Nothing here clears it.
     */
    public static void markInitialized(boolean value) {
        Settings.initialized = true;
    }
}
