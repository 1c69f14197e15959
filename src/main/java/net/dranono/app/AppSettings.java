/*
 * Loads the program's preferences from a java.util.Properties object. The constructor first
 * assigns defaults, then replaces each setting whose key is present, parsing numbers, booleans,
 * "lat;lon" pairs and "r;g;b" colours. The class also keeps fixed ascending tables of intensity
 * (shindo) and PGA thresholds, each with a matching label table. The stored level indices point
 * into those tables. When an index is changed through a level setter, neighbouring indices are
 * pushed up or down so the three shindo thresholds, and separately the two PGA thresholds, stay
 * strictly ascending. Most remaining members are getters, setters or alias names that read the
 * same fields, and the two coordinate setters also forward the new value to MapMarker.
 */
package net.dranono.app;

import java.awt.Color;
import java.util.Properties;
import net.dranono.map.Config;
import org.jxmapviewer.viewer.GeoPosition;

/**
 * Holds the application's preferences. The constructor sets every default, then overrides it from
 * whatever keys a Properties object supplies. It also owns the threshold tables that several
 * settings index into.
 */
public final class AppSettings {
    /**
     * Two language codes, indexed by langChoice in getLangName; the constructor fills it after the
     * defaults.
     */
    private String[] languageCodes;
    /**
     * Read only by getEewShindoIndex, with eewShindoMin as the index.
     */
    private final int[] eewShindoIndices;
    /**
     * Read only by getEew1LocIndex, with eew1ShindoMinLoc as the index, so it has four usable
     * positions, 0..3.
     */
    private final int[] eew1LocIndices;
    /**
     * The local and national EEW2 tables; getEew2Level picks one by localEEW2 and indexes it with
     * eew2ShindoMinLoc or eew2ShindoMinNat.
     */
    private final int[] eew2LocLevels;
    private final int[] eew2NatLevels;
    /**
     * Threshold table for shindo level 0, indexed by level0ShindoIndex; the label array below has
     * the same nine positions.
     */
    private final float[] shindoLowValues;
    private final String[] shindoLowLabels;
    /**
     * Threshold table for shindo level 1, indexed by level1ShindoIndex; its range overlaps both
     * the low and the high tables, which is why the level setters must walk indices to keep order.
     */
    private final float[] shindoMidValues;
    private final String[] shindoMidLabels;
    /**
     * Threshold table for shindo level 2, indexed by level2ShindoIndex; seven entries, from 2.5 to
     * 6.5.
     */
    private final float[] shindoHighValues;
    private final String[] shindoHighLabels;
    /**
     * PGA level 1 thresholds, indexed by level1PGAIndex; the top three values (80, 90, 100)
     * overlap the start of pgaHighValues.
     */
    private final float[] pgaValues;
    private final String[] pgaLabels;
    /**
     * PGA level 2 thresholds, indexed by level2PGAIndex; twelve entries from 80 to 800.
     */
    private final float[] pgaHighValues;
    private final String[] pgaHighLabels;
    /**
     * These arrays are static, so all instances share them and every constructor call rewrites
     * them. The static block allocates them before any constructor can fill them.
     */
    private static Color[] shindoLowColors;
    /**
     * Slot i of each colour array holds the colour Config returns for entry i of the matching
     * value table, filled by the constructor loops.
     */
    private static Color[] shindoMidColors;
    private static Color[] shindoHighColors;
    private static Color[] pgaColors;
    private static Color[] pgaHighColors;
    /**
     * Byte-sized language index: 0 picks the Japanese font in getLocalizedFont and the first entry
     * of languageCodes, 1 picks the English font and the second code.
     */
    private byte langChoice;
    /**
     * Defaults to -15.0; the constructor reads it as a float and the setter stores it without any
     * range check.
     */
    private float volume;
    /**
     * Returned both by getSoundPeripheral and by getMixerIndex.
     */
    private int soundPeripheral;
    private boolean mute;
    /**
     * The user's own coordinates, held as floats. The setters also move MapMarker, and about a
     * dozen alias getters (getHomeLat, getLatitude, getMarkerLatitude and others) return these
     * same two fields.
     */
    private float userLatitude;
    private float userLongitude;
    /**
     * Written directly, by setDisplayChoice, or by setDisplayChoiceByIndex with index 0; also
     * returned by getViewMode.
     */
    private int displayChoice;
    /**
     * One int that getServerChoice, getPollingMode, getServerMode, getUpdateRate and
     * getUpdateInterval all return unchanged.
     */
    private int serverChoice;
    /**
     * The pop flags default to true. Besides their own getters they are returned by the
     * isXOpenWindow, isXPopupOn and isXSoundEnabled aliases; for example, popShindo0 is returned
     * by isShindo0OpenWindow, isAdvisoryPopupOn and isShindo1SoundEnabled.
     */
    private boolean popPGA1;
    private boolean popPGA2;
    private boolean popShindo0;
    private boolean popShindo1;
    private boolean popShindo2;
    private boolean popEEW1;
    private boolean popEEW2;
    /**
     * The sound flags default to true. Besides their own getters they are returned by the
     * isXSound, isXSoundOn and isXNotifyEnabled aliases; for example, soundPGA1 is returned by
     * isPga1Sound, isTopSoundOn and isAcmap2NotifyEnabled.
     */
    private boolean soundPGA1;
    private boolean soundPGA2;
    private boolean soundShindo0;
    private boolean soundShindo1;
    private boolean soundShindo2;
    private boolean soundEEW1;
    private boolean soundEEW2;
    /**
     * Zoom levels per alert kind, all defaulting to 6 and loaded with Integer.parseInt; only
     * getters for them appear below.
     */
    private int zoomPGA1;
    private int zoomPGA2;
    private int zoomShindo0;
    private int zoomShindo1;
    private int zoomShindo2;
    private int zoomEEW1;
    private int zoomEEW2;
    /**
     * Each local flag pairs by name with a radius field below; localEEW2 also decides which EEW2
     * table getEew2Level reads.
     */
    private boolean localPGA1;
    private boolean localPGA2;
    private boolean localShindo0;
    private boolean localShindo1;
    private boolean localShindo2;
    private boolean localEEW1;
    private boolean localEEW2;
    /**
     * Radius defaults are 75, 120, 45, 60 and 115. The shindo radii are also exposed through
     * several alias getters further down, and the PGA radii through getTier2Limit, getTier3Limit
     * and the Acmap range getters.
     */
    private float localPGA1Radius;
    private float localPGA2Radius;
    private float localShindo0Radius;
    private float localShindo1Radius;
    private float localShindo2Radius;
    /**
     * Byte indices into the EEW tables above; each getter that reads them throws
     * ArrayIndexOutOfBoundsException if the stored value is outside its table.
     */
    private byte eewShindoMin;
    private byte eew1ShindoMinLoc;
    private byte eew2ShindoMinLoc;
    private byte eew2ShindoMinNat;
    private boolean userVisible;
    /**
     * isFixedMode returns this field and isNotFixedMode returns its negation.
     */
    private boolean fixedMode;
    /**
     * Defaults to true; exposed through isPersistentMode and the alias isSolidBackground.
     */
    private boolean persistentMode;
    private boolean openOnStartup;
    private float mapScale;
    /**
     * getUiScale and setUiScale read and write this field, and the constructor loads it from the
     * interfaceScale key.
     */
    private float interfaceScale;
    private int interfaceDisplayChoiceSub;
    private int interfaceDisplayChoice;
    /**
     * Defaults to 3; written by setDisplayChoiceByIndex with index 1.
     */
    private int displayChoiceSub;
    /**
     * Also returned by isVoiceEnabled.
     */
    private boolean soundEQInfo;
    private boolean soundTsunami;
    private boolean tsunamiBrowser;
    private boolean displayMiniMap;
    private boolean showClosestStation;
    private boolean alwaysOnTop;
    private boolean gameMode;
    private boolean intensityIcon;
    /**
     * Corners of the default map view. The defaults put the NW corner north and west of the SE
     * corner (latitude 45.6 against 29.9, longitude 126.9 against 146.1), and stored values are
     * loaded as "lat;lon" strings.
     */
    private GeoPosition homeViewNW;
    private GeoPosition homeViewSE;
    /**
     * Defaults to 0, or to 2 on macOS when no key is stored; isTrayEnabled treats any positive
     * value as true, and getCloseBehavior returns it unchanged.
     */
    private int winChoice;
    private int eqSpeakerChoice;
    private boolean displayCityNames;
    /**
     * Loaded from the key displayEQScrollBar, not from a key named after the field.
     */
    private boolean eqScrollBarEnabled;
    /**
     * Loaded from the key useShindoColor.
     */
    private boolean shindoColorEnabled;
    private boolean includeUserInZoom;
    /**
     * Positions in the threshold tables above. The level setters keep them ordered, but the
     * constructor assigns them straight from the properties without that walk.
     */
    private int level0ShindoIndex;
    private int level1ShindoIndex;
    private int level2ShindoIndex;
    private int level1PGAIndex;
    private int level2PGAIndex;
    private boolean wakeUpScreen;
    /**
     * Byte setting, also returned by getTsunamiDisplayMode; showTsunami below is returned by both
     * isTsunamiAreaShown and isTsunamiDisplayEnabled.
     */
    private byte tsunamiChoice;
    private boolean showTsunami;
    /**
     * Font family names. getLocalizedFont chooses between japaneseFont and englishFont by
     * langChoice, and defaultFont and mediumFont are returned by getTextFontName and
     * getNumberFontName.
     */
    private String defaultFont;
    private String englishFont;
    private String mediumFont;
    private String japaneseFont;
    /**
     * No default value: it is null unless the properties hold a serverPort key.
     */
    private String serverPort;
    /**
     * The version read from the properties; null when the key is absent, which isVersionOutdated
     * counts as outdated.
     */
    private String currentVersion;
    /**
     * Dark grey defaults with white text; each can be replaced from an "r;g;b" key (mapBg,
     * polyColor, bg, fontColor).
     */
    private Color mapBackground;
    private Color polyColor;
    private Color background;
    private Color fontColor;
    private boolean unusedFlag;
    /**
     * Defaults to 1, is loaded from the key EQInfoIntensity and is also returned by
     * getNotificationThreshold.
     */
    private int eqInfoIntensity;
    private boolean teleseismicSound;
    private boolean useSmallIcons;
    private boolean showSubtitles;
    /**
     * Loaded from the key roundRectangles and also returned by isRoundedCorners.
     */
    private boolean eqInfoVisible;
    private boolean advancedEEW;
    /**
     * Defaults to true; also returned by isUseSystemProxies.
     */
    private boolean useSystemProxy;
    private boolean forceForecastOnDeep;
    private boolean unusedOption;
    /**
     * Defaults to true and has its own getter and setter near the top of the class.
     */
    private boolean displayPrefList;

    public final boolean isDisplayMiniMap() {
        return displayMiniMap;
    }

    public final void setDisplayMiniMap(boolean displayMiniMap) {
        this.displayMiniMap = displayMiniMap;
    }

    public final boolean isDisplayPrefList() {
        return displayPrefList;
    }

    public final void setDisplayPrefList(boolean displayPrefList) {
        this.displayPrefList = displayPrefList;
    }

    /**
     * eewShindoMin must be 0..5. Index 0 maps to -1 and 5 maps to 4, so the result is always one
     * less than the stored index.
     */
    public final int getEewShindoIndex() {
        // Example: eewShindoMin 3 returns 2. A negative stored byte, such as a wrapped large
        // input, throws here rather than at load time.
        return eewShindoIndices[eewShindoMin];
    }

    /**
     * eew1ShindoMinLoc must be 0..3, which maps to 1..4. The constructor caps the stored value at
     * 3 for this reason.
     */
    public final int getEew1LocIndex() {
        return eew1LocIndices[eew1ShindoMinLoc];
    }

    /**
     * localEEW2 picks the table. In the local table, indices 0 and 1 both give 4. In the national
     * table, indices 0..4 give 5..9. Either index must be 0..4.
     */
    public final int getEew2Level() {
        // Example: with localEEW2 true and eew2ShindoMinLoc 1 this returns 4, the same as index 0;
        // with localEEW2 false and eew2ShindoMinNat 2 it returns 7.
        if (localEEW2) {
            return eew2LocLevels[eew2ShindoMinLoc];
        }

        return eew2NatLevels[eew2ShindoMinNat];
    }

    /**
     * Returns true when the index for whichever table getEew2Level would use is 0. The other
     * table's index is ignored.
     */
    public final boolean isEewZeroLevel() {
        // This checks the same flag as getEew2Level, so it is true exactly when getEew2Level reads
        // position 0 of its table, which gives 4 for the local table or 5 for the national one.
        if (localEEW2) {
            if (eew2ShindoMinLoc == 0) {
                return true;
            }
        }
        else if (eew2ShindoMinNat == 0) {
            return true;
        }

        return false;
    }

    /**
     * Each field gets its default first and is replaced only when its key is present, so an absent
     * key keeps the default. A present but malformed number makes parseInt or parseFloat throw
     * NumberFormatException out of the constructor. Boolean.parseBoolean turns any text other than
     * "true" (ignoring case) into false rather than failing.
     */
    public AppSettings(Properties properties) {
        // These lookup tables are read by index. Each value table must stay in ascending order and
        // match its label table in length. The level setters walk them assuming they ascend, and
        // the UI shows a label by the same index as its value.
        eewShindoIndices = new int[] { -1, 0, 1, 2, 3, 4 };
        eew1LocIndices = new int[] { 1, 2, 3, 4 };
        eew2LocLevels = new int[] { 4, 4, 5, 6, 7 };
        eew2NatLevels = new int[] { 5, 6, 7, 8, 9 };
        shindoLowValues = new float[] { -1.5f, -1.0f, -0.5f, 0.0f, 0.5f, 1.0f, 1.5f, 2.0f, 2.5f };
        shindoLowLabels = new String[] { "-1.5", "-1.0", "-0.5", "0.0", "0.5 (1)", "1.0", "1.5 (2)", "2.0", "2.5 (3)" };
        shindoMidValues = new float[] { 0.5f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 4.5f };
        shindoMidLabels = new String[] { "0.5 (1)", "1.0", "1.5 (2)", "2.0", "2.5 (3)", "3.0", "3.5 (4)", "4.0", "4.5 (5-)" };
        shindoHighValues = new float[] { 2.5f, 3.5f, 4.5f, 5.0f, 5.5f, 6.0f, 6.5f };
        shindoHighLabels = new String[] { "2.5 (3)", "3.5 (4)", "4.5 (5-)", "5.0 (5+)", "5.5 (6-)", "6.0 (6+)", "6.5 (7)" };
        pgaValues = new float[] { 4.0f, 6.0f, 8.0f, 10.0f, 15.0f, 20.0f, 30.0f, 40.0f, 50.0f, 60.0f, 70.0f, 80.0f, 90.0f, 100.0f };
        pgaLabels = new String[] { "4", "6", "8", "10", "15", "20", "30", "40", "50", "60", "70", "80", "90", "100" };
        pgaHighValues = new float[] { 80.0f, 90.0f, 100.0f, 125.0f, 150.0f, 200.0f, 250.0f, 300.0f, 400.0f, 500.0f, 600.0f, 800.0f };
        pgaHighLabels = new String[] { "80", "90", "100", "125", "150", "200", "250", "300", "400", "500", "600", "800"};
        // Defaults follow; the properties read further down override only the keys they find.
        langChoice = 0;
        volume = -15.0f;
        soundPeripheral = 0;
        mute = false;
        // Default user coordinates; the constructor writes the fields directly, so MapMarker is
        // not updated from here.
        userLatitude = 35.68952f;
        userLongitude = 139.7441f;
        displayChoice = 2;
        serverChoice = 0;
        popPGA1 = true;
        popPGA2 = true;
        popShindo0 = true;
        popShindo1 = true;
        popShindo2 = true;
        popEEW1 = true;
        popEEW2 = true;
        soundPGA1 = true;
        soundPGA2 = true;
        soundShindo0 = true;
        soundShindo1 = true;
        soundShindo2 = true;
        soundEEW1 = true;
        soundEEW2 = true;
        zoomPGA1 = 6;
        zoomPGA2 = 6;
        zoomShindo0 = 6;
        zoomShindo1 = 6;
        zoomShindo2 = 6;
        zoomEEW1 = 6;
        zoomEEW2 = 6;
        localPGA1 = false;
        localPGA2 = false;
        localShindo0 = false;
        localShindo1 = false;
        localShindo2 = false;
        localEEW1 = false;
        localEEW2 = false;
        localPGA1Radius = 75.0f;
        localPGA2Radius = 120.0f;
        localShindo0Radius = 45.0f;
        localShindo1Radius = 60.0f;
        localShindo2Radius = 115.0f;
        eewShindoMin = 0;
        eew1ShindoMinLoc = 0;
        eew2ShindoMinLoc = 0;
        eew2ShindoMinNat = 0;
        userVisible = true;
        fixedMode = false;
        persistentMode = true;
        openOnStartup = true;
        mapScale = 1.0f;
        interfaceScale = 1.0f;
        interfaceDisplayChoiceSub = 0;
        interfaceDisplayChoice = 0;
        displayChoiceSub = 3;
        soundEQInfo = true;
        soundTsunami = true;
        tsunamiBrowser = true;
        displayMiniMap = true;
        showClosestStation = true;
        alwaysOnTop = false;
        gameMode = false;
        intensityIcon = true;
        // Default home view corners, used when homeViewNW or homeViewSE are absent from the
        // properties.
        homeViewNW = new GeoPosition(45.62207, 126.89925);
        homeViewSE = new GeoPosition(29.92448, 146.10139);
        winChoice = 0;
        eqSpeakerChoice = 0;
        displayCityNames = true;
        eqScrollBarEnabled = false;
        shindoColorEnabled = false;
        includeUserInZoom = false;
        // Default indices give thresholds 0.5, 1.5 and 4.5 for shindo levels 0..2, and 8 and 200
        // for PGA levels 1 and 2, already in ascending order.
        level0ShindoIndex = 4;
        level1ShindoIndex = 2;
        level2ShindoIndex = 2;
        level1PGAIndex = 2;
        level2PGAIndex = 5;
        wakeUpScreen = false;
        tsunamiChoice = 0;
        showTsunami = true;
        // Font defaults; the constructor reads no keys for them, so these values stay in place.
        defaultFont = "Roboto";
        englishFont = "Roboto";
        mediumFont = "Roboto Medium";
        japaneseFont = "M+ 2p";
        // These two nulls are replaced later in the constructor by unconditional reads.
        serverPort = null;
        currentVersion = null;
        mapBackground = new Color(31, 32, 37);
        polyColor = new Color(63, 64, 69);
        background = new Color(51, 52, 57);
        fontColor = Color.white;
        unusedFlag = false;
        eqInfoIntensity = 1;
        teleseismicSound = true;
        useSmallIcons = false;
        showSubtitles = true;
        eqInfoVisible = true;
        advancedEEW = false;
        useSystemProxy = true;
        forceForecastOnDeep = false;
        unusedOption = false;
        displayPrefList = true;
        // Two entries, so getLangName accepts langChoice 0 or 1 only.
        languageCodes = new String[] { "jp", "en" };

        // The value tables above must be assigned before these loops, which turn each threshold
        // into a color through Config.
        for (int i = 0; i < 9; ++i) {
            AppSettings.shindoLowColors[i] = Config.getShindoColor(shindoLowValues[i]);
        }
        // The literal 9 matches the length of shindoMidValues; a change to that table's length
        // needs the bound changed here too.
        for (int i = 0; i < 9; ++i) {
            AppSettings.shindoMidColors[i] = Config.getShindoColor(shindoMidValues[i]);
        }
        for (int i = 0; i < 4; ++i) {
            AppSettings.shindoHighColors[i] = Config.getShindoColor(shindoHighValues[i]);
        }

        // The bound 14 matches pgaValues and the bound 12 below matches pgaHighValues; pgaColors
        // and pgaHighColors are allocated with the same sizes in the static block.
        for (int i = 0; i < 14; ++i) {
            AppSettings.pgaColors[i] = Config.getPgaColor(pgaValues[i]);
        }
        for (int i = 0; i < 12; ++i) {
            AppSettings.pgaHighColors[i] = Config.getPgaColor(pgaHighValues[i]);
        }

        // The byte cast keeps only the low 8 bits, so parsed values outside -128..127 wrap.
        // langChoice later indexes languageCodes, so only 0 and 1 are usable.
        if (properties.getProperty("langChoice") != null)
        {
            langChoice = (byte)Integer.parseInt(properties.getProperty("langChoice"));
        }
        if (properties.getProperty("volume") != null)
        {
            // Float.parseFloat accepts forms such as "-15" or "-1.5e1"; an empty value throws
            // NumberFormatException.
            volume = Float.parseFloat(properties.getProperty("volume"));
        }
        if (properties.getProperty("mute") != null)
        {
            mute = Boolean.parseBoolean(properties.getProperty("mute"));
        }
        if (properties.getProperty("resetViewAfterEvent") != null)
        {
            Boolean.parseBoolean(properties.getProperty("resetViewAfterEvent"));
        }
        if (properties.getProperty("userLatitude") != null)
        {
            // The field is assigned directly, not through setUserLatitude, so MapMarker is not
            // told about the loaded position here.
            userLatitude = Float.parseFloat(properties.getProperty("userLatitude"));
        }
        if (properties.getProperty("userLongitude") != null)
        {
            userLongitude = Float.parseFloat(properties.getProperty("userLongitude"));
        }
        if (properties.getProperty("displayChoice") != null)
        {
            // Plain int settings such as this one take any parsed value; nothing here checks a
            // range.
            displayChoice = Integer.parseInt(properties.getProperty("displayChoice"));
        }
        if (properties.getProperty("serverChoice") != null)
        {
            serverChoice = Integer.parseInt(properties.getProperty("serverChoice"));
        }
        if (properties.getProperty("popPGA1") != null)
        {
            popPGA1 = Boolean.parseBoolean(properties.getProperty("popPGA1"));
        }
        if (properties.getProperty("popPGA2") != null)
        {
            popPGA2 = Boolean.parseBoolean(properties.getProperty("popPGA2"));
        }
        if (properties.getProperty("popShindo0") != null)
        {
            popShindo0 = Boolean.parseBoolean(properties.getProperty("popShindo0"));
        }
        if (properties.getProperty("popShindo1") != null)
        {
            popShindo1 = Boolean.parseBoolean(properties.getProperty("popShindo1"));
        }
        if (properties.getProperty("popShindo2") != null)
        {
            popShindo2 = Boolean.parseBoolean(properties.getProperty("popShindo2"));
        }
        if (properties.getProperty("popEEW1") != null)
        {
            popEEW1 = Boolean.parseBoolean(properties.getProperty("popEEW1"));
        }
        if (properties.getProperty("popEEW2") != null)
        {
            popEEW2 = Boolean.parseBoolean(properties.getProperty("popEEW2"));
        }
        if (properties.getProperty("soundPGA1") != null)
        {
            soundPGA1 = Boolean.parseBoolean(properties.getProperty("soundPGA1"));
        }
        if (properties.getProperty("soundPGA2") != null)
        {
            soundPGA2 = Boolean.parseBoolean(properties.getProperty("soundPGA2"));
        }
        if (properties.getProperty("soundShindo0") != null)
        {
            soundShindo0 = Boolean.parseBoolean(properties.getProperty("soundShindo0"));
        }
        if (properties.getProperty("soundShindo1") != null)
        {
            soundShindo1 = Boolean.parseBoolean(properties.getProperty("soundShindo1"));
        }
        if (properties.getProperty("soundShindo2") != null)
        {
            soundShindo2 = Boolean.parseBoolean(properties.getProperty("soundShindo2"));
        }
        if (properties.getProperty("soundEEW1") != null)
        {
            soundEEW1 = Boolean.parseBoolean(properties.getProperty("soundEEW1"));
        }
        if (properties.getProperty("soundEEW2") != null)
        {
            soundEEW2 = Boolean.parseBoolean(properties.getProperty("soundEEW2"));
        }
        if (properties.getProperty("zoomPGA1") != null)
        {
            // Each zoom key is optional and independent; a missing key keeps the default 6.
            zoomPGA1 = Integer.parseInt(properties.getProperty("zoomPGA1"));
        }
        if (properties.getProperty("zoomPGA2") != null)
        {
            zoomPGA2 = Integer.parseInt(properties.getProperty("zoomPGA2"));
        }
        if (properties.getProperty("zoomShindo0") != null)
        {
            zoomShindo0 = Integer.parseInt(properties.getProperty("zoomShindo0"));
        }
        if (properties.getProperty("zoomShindo1") != null)
        {
            zoomShindo1 = Integer.parseInt(properties.getProperty("zoomShindo1"));
        }
        if (properties.getProperty("zoomShindo2") != null)
        {
            zoomShindo2 = Integer.parseInt(properties.getProperty("zoomShindo2"));
        }
        if (properties.getProperty("zoomEEW1") != null)
        {
            zoomEEW1 = Integer.parseInt(properties.getProperty("zoomEEW1"));
        }
        if (properties.getProperty("zoomEEW2") != null)
        {
            zoomEEW2 = Integer.parseInt(properties.getProperty("zoomEEW2"));
        }
        if (properties.getProperty("localPGA1") != null)
        {
            localPGA1 = Boolean.parseBoolean(properties.getProperty("localPGA1"));
        }
        if (properties.getProperty("localPGA2") != null)
        {
            localPGA2 = Boolean.parseBoolean(properties.getProperty("localPGA2"));
        }
        if (properties.getProperty("localShindo0") != null)
        {
            localShindo0 = Boolean.parseBoolean(properties.getProperty("localShindo0"));
        }
        if (properties.getProperty("localShindo1") != null)
        {
            localShindo1 = Boolean.parseBoolean(properties.getProperty("localShindo1"));
        }
        if (properties.getProperty("localShindo2") != null)
        {
            localShindo2 = Boolean.parseBoolean(properties.getProperty("localShindo2"));
        }
        if (properties.getProperty("localPGA1Radius") != null)
        {
            // Radius keys are parsed as floats with no range check, so zero or negative values are
            // stored as given.
            localPGA1Radius = Float.parseFloat(properties.getProperty("localPGA1Radius"));
        }
        if (properties.getProperty("localPGA2Radius") != null)
        {
            localPGA2Radius = Float.parseFloat(properties.getProperty("localPGA2Radius"));
        }
        if (properties.getProperty("localShindo0Radius") != null)
        {
            localShindo0Radius = Float.parseFloat(properties.getProperty("localShindo0Radius"));
        }
        if (properties.getProperty("localShindo1Radius") != null)
        {
            localShindo1Radius = Float.parseFloat(properties.getProperty("localShindo1Radius"));
        }
        if (properties.getProperty("localShindo2Radius") != null)
        {
            localShindo2Radius = Float.parseFloat(properties.getProperty("localShindo2Radius"));
        }
        if (properties.getProperty("EEWShindoMin") != null)
        {
            // The byte cast wraps values outside -128..127. The result indexes eewShindoIndices,
            // so only 0..5 are usable.
            eewShindoMin = (byte)Integer.parseInt(properties.getProperty("EEWShindoMin"));
        }
        if (properties.getProperty("EEW1ShindoMinLoc") != null)
        {
            // The value is capped at 3, the last index of the four-entry eew1LocIndices. Only the
            // upper end is limited.
            eew1ShindoMinLoc = (byte)Math.min(Integer.parseInt(properties.getProperty("EEW1ShindoMinLoc")), 3);
        }
        // This key is read after EEWShindoMin and written to the same field, so when both keys are
        // present this one wins.
        if (properties.getProperty("EEW1ShindoMin") != null)
        {
            eewShindoMin = (byte)Integer.parseInt(properties.getProperty("EEW1ShindoMin"));
        }
        if (properties.getProperty("EEW2ShindoMinLoc") != null)
        {
            // Both EEW2 indices feed arrays of five entries, so only 0..4 are usable there.
            eew2ShindoMinLoc = (byte)Integer.parseInt(properties.getProperty("EEW2ShindoMinLoc"));
        }
        if (properties.getProperty("EEW2ShindoMinNat") != null)
        {
            eew2ShindoMinNat = (byte)Integer.parseInt(properties.getProperty("EEW2ShindoMinNat"));
        }
        if (properties.getProperty("localEEW1") != null)
        {
            localEEW1 = Boolean.parseBoolean(properties.getProperty("localEEW1"));
        }
        if (properties.getProperty("localEEW2") != null)
        {
            // This flag chooses which of the two EEW2 indices getEew2Level and isEewZeroLevel look
            // at.
            localEEW2 = Boolean.parseBoolean(properties.getProperty("localEEW2"));
        }
        if (properties.getProperty("userVisible") != null)
        {
            userVisible = Boolean.parseBoolean(properties.getProperty("userVisible"));
        }
        if (properties.getProperty("fixedMode") != null)
        {
            fixedMode = Boolean.parseBoolean(properties.getProperty("fixedMode"));
        }
        if (properties.getProperty("persistentMode") != null)
        {
            persistentMode = Boolean.parseBoolean(properties.getProperty("persistentMode"));
        }
        if (properties.getProperty("openOnStartup") != null)
        {
            openOnStartup = Boolean.parseBoolean(properties.getProperty("openOnStartup"));
        }
        if (properties.getProperty("interfaceScale") != null)
        {
            // The scale keys are read as floats; the key is interfaceScale, while the getter and
            // setter are named getUiScale and setUiScale.
            interfaceScale = Float.parseFloat(properties.getProperty("interfaceScale"));
        }
        if (properties.getProperty("mapScale") != null)
        {
            mapScale = Float.parseFloat(properties.getProperty("mapScale"));
        }
        if (properties.getProperty("interfaceDisplayChoice") != null)
        {
            interfaceDisplayChoice = Integer.parseInt(properties.getProperty("interfaceDisplayChoice"));
        }
        if (properties.getProperty("interfaceDisplayChoiceSub") != null)
        {
            interfaceDisplayChoiceSub = Integer.parseInt(properties.getProperty("interfaceDisplayChoiceSub"));
        }
        if (properties.getProperty("displayChoiceSub") != null)
        {
            // displayChoiceSub defaults to 3 rather than 0, unlike interfaceDisplayChoiceSub
            // above.
            displayChoiceSub = Integer.parseInt(properties.getProperty("displayChoiceSub"));
        }
        if (properties.getProperty("soundPeripheral") != null)
        {
            soundPeripheral = Integer.parseInt(properties.getProperty("soundPeripheral"));
        }
        if (properties.getProperty("soundTsunami") != null)
        {
            soundTsunami = Boolean.parseBoolean(properties.getProperty("soundTsunami"));
        }
        if (properties.getProperty("tsunamiBrowser") != null)
        {
            tsunamiBrowser = Boolean.parseBoolean(properties.getProperty("tsunamiBrowser"));
        }
        if (properties.getProperty("soundEQInfo") != null)
        {
            soundEQInfo = Boolean.parseBoolean(properties.getProperty("soundEQInfo"));
        }
        if (properties.getProperty("displayMiniMap") != null)
        {
            displayMiniMap = Boolean.parseBoolean(properties.getProperty("displayMiniMap"));
        }
        if (properties.getProperty("displayPrefList") != null)
        {
            displayPrefList = Boolean.parseBoolean(properties.getProperty("displayPrefList"));
        }
        // The key read here is spelled showClosestSation, unlike the field. Whatever writes the
        // file must use the same spelling, or the saved value is not picked up.
        if (properties.getProperty("showClosestSation") != null)
        {
            showClosestStation = Boolean.parseBoolean(properties.getProperty("showClosestSation"));
        }
        if (properties.getProperty("alwaysOnTop") != null)
        {
            alwaysOnTop = Boolean.parseBoolean(properties.getProperty("alwaysOnTop"));
        }
        if (properties.getProperty("gameMode") != null)
        {
            gameMode = Boolean.parseBoolean(properties.getProperty("gameMode"));
        }
        if (properties.getProperty("intensityIcon") != null)
        {
            intensityIcon = Boolean.parseBoolean(properties.getProperty("intensityIcon"));
        }
        if (properties.getProperty("homeViewNW") != null)
        {
            // The value is expected as "latitude;longitude". Fewer than two parts throws
            // ArrayIndexOutOfBoundsException, and extra parts are ignored. Each part goes through
            // float first, so precision beyond float is lost before GeoPosition stores it.
            String[] array = properties.getProperty("homeViewNW").split(";");
            homeViewNW = new GeoPosition(Float.parseFloat(array[0]), Float.parseFloat(array[1]));
        }
        if (properties.getProperty("homeViewSE") != null)
        {
            // Same "latitude;longitude" format and failure cases as homeViewNW above.
            String[] array = properties.getProperty("homeViewSE").split(";");
            homeViewSE = new GeoPosition(Float.parseFloat(array[0]), Float.parseFloat(array[1]));
        }
        // An explicit winChoice always wins. Only when the key is absent can the platform check
        // replace the default 0 with 2.
        if (properties.getProperty("winChoice") != null)
        {
            winChoice = Integer.parseInt(properties.getProperty("winChoice"));
        }
        else if (ScaleUtil.isMacOs()) {
            winChoice = 2;
        }
        if (properties.getProperty("displayEQScrollBar") != null)
        {
            eqScrollBarEnabled = Boolean.parseBoolean(properties.getProperty("displayEQScrollBar"));
        }
        if (properties.getProperty("eqSpeakerChoice") != null)
        {
            eqSpeakerChoice = Integer.parseInt(properties.getProperty("eqSpeakerChoice"));
        }
        if (properties.getProperty("displayCityNames") != null)
        {
            displayCityNames = Boolean.parseBoolean(properties.getProperty("displayCityNames"));
        }
        if (properties.getProperty("includeUserInZoom") != null)
        {
            includeUserInZoom = Boolean.parseBoolean(properties.getProperty("includeUserInZoom"));
        }
        if (properties.getProperty("level0ShindoIndex") != null)
        {
            // Stored indices are taken as given, so a value past its table's end throws only when
            // the matching getLevelXValue method reads it.
            level0ShindoIndex = Integer.parseInt(properties.getProperty("level0ShindoIndex"));
        }
        if (properties.getProperty("level1ShindoIndex") != null)
        {
            level1ShindoIndex = Integer.parseInt(properties.getProperty("level1ShindoIndex"));
        }
        if (properties.getProperty("level2ShindoIndex") != null)
        {
            level2ShindoIndex = Integer.parseInt(properties.getProperty("level2ShindoIndex"));
        }
        if (properties.getProperty("level1PGAIndex") != null)
        {
            level1PGAIndex = Integer.parseInt(properties.getProperty("level1PGAIndex"));
        }
        if (properties.getProperty("level2PGAIndex") != null)
        {
            level2PGAIndex = Integer.parseInt(properties.getProperty("level2PGAIndex"));
        }
        if (properties.getProperty("wakeUpScreen") != null)
        {
            wakeUpScreen = Boolean.parseBoolean(properties.getProperty("wakeUpScreen"));
        }
        if (properties.getProperty("useShindoColor") != null)
        {
            shindoColorEnabled = Boolean.parseBoolean(properties.getProperty("useShindoColor"));
        }
        if (properties.getProperty("tsunamiChoice") != null)
        {
            // The same byte narrowing applies as for langChoice: the parsed int keeps only its low
            // 8 bits.
            tsunamiChoice = (byte)Integer.parseInt(properties.getProperty("tsunamiChoice"));
        }
        if (properties.getProperty("showTsunami") != null)
        {
            showTsunami = Boolean.parseBoolean(properties.getProperty("showTsunami"));
        }
        if (properties.getProperty("firstOpen") != null)
        {
            Boolean.parseBoolean(properties.getProperty("firstOpen"));
        }
        if (properties.getProperty("EQInfoIntensity") != null)
        {
            eqInfoIntensity = Integer.parseInt(properties.getProperty("EQInfoIntensity"));
        }
        if (properties.getProperty("teleseismicSound") != null)
        {
            teleseismicSound = Boolean.parseBoolean(properties.getProperty("teleseismicSound"));
        }
        if (properties.getProperty("useSmallIcons") != null)
        {
            useSmallIcons = Boolean.parseBoolean(properties.getProperty("useSmallIcons"));
        }
        if (properties.getProperty("roundRectangles") != null)
        {
            // The key roundRectangles fills eqInfoVisible.
            eqInfoVisible = Boolean.parseBoolean(properties.getProperty("roundRectangles"));
        }
        if (properties.getProperty("useSystemProxy") != null)
        {
            useSystemProxy = Boolean.parseBoolean(properties.getProperty("useSystemProxy"));
        }
        if (properties.getProperty("advancedEEW") != null)
        {
            advancedEEW = Boolean.parseBoolean(properties.getProperty("advancedEEW"));
        }
        if (properties.getProperty("forceForecastOnDeep") != null)
        {
            forceForecastOnDeep = Boolean.parseBoolean(properties.getProperty("forceForecastOnDeep"));
        }
        // These two have no default and are read unconditionally, so they are null when the key is
        // absent. isVersionOutdated treats a null currentVersion as outdated.
        currentVersion = properties.getProperty("currentVersion");
        serverPort = properties.getProperty("serverPort");
        if (properties.getProperty("polyColor") != null)
        {
            // Colors are stored as "r;g;b" integers. Each part must be 0..255 or java.awt.Color
            // throws IllegalArgumentException. Fewer than three parts throws
            // ArrayIndexOutOfBoundsException, and a fourth part is ignored.
            String[] array2 = properties.getProperty("polyColor").split(";");
            polyColor = new Color(Integer.parseInt(array2[0]), Integer.parseInt(array2[1]), Integer.parseInt(array2[2]));
        }
        if (properties.getProperty("mapBg") != null)
        {
            String[] array2 = properties.getProperty("mapBg").split(";");
            // Same "r;g;b" parsing and failure cases as polyColor; the key is mapBg.
            mapBackground = new Color(Integer.parseInt(array2[0]), Integer.parseInt(array2[1]), Integer.parseInt(array2[2]));
        }
        if (properties.getProperty("bg") != null)
        {
            String[] array2 = properties.getProperty("bg").split(";");
            // The key bg fills the field read by getBackgroundColor.
            background = new Color(Integer.parseInt(array2[0]), Integer.parseInt(array2[1]), Integer.parseInt(array2[2]));
        }
        if (properties.getProperty("fontColor") != null) {
            String[] array2 = properties.getProperty("fontColor").split(";");
            // The key fontColor fills the field read by getFontColor and by the alias
            // getForegroundColor.
            fontColor = new Color(Integer.parseInt(array2[0]), Integer.parseInt(array2[1]), Integer.parseInt(array2[2]));
        }
    }
    
    public final boolean isLocalShindo0() {
        return localShindo0;
    }

    public final void setLocalShindo0(final boolean localShindo0) {
        this.localShindo0 = localShindo0;
    }

    public final float getLocalShindo0Radius() {
        return localShindo0Radius;
    }

    public final void setLocalShindo0Radius(final float localShindo0Radius) {
        this.localShindo0Radius = localShindo0Radius;
    }

    public final boolean isGameMode() {
        return gameMode;
    }

    public final void setGameMode(final boolean gameMode) {
        this.gameMode = gameMode;
    }

    public final boolean isAlwaysOnTop() {
        return alwaysOnTop;
    }

    public final void setAlwaysOnTop(final boolean alwaysOnTop) {
        this.alwaysOnTop = alwaysOnTop;
    }

    public final boolean isShowClosestStation() {
        return showClosestStation;
    }

    public final void setShowClosestStation(final boolean showClosestStation) {
        this.showClosestStation = showClosestStation;
    }

    public final byte getLangChoice() {
        return langChoice;
    }

    public final void setLangChoice(final byte langChoice) {
        this.langChoice = langChoice;
    }

    public final float getVolume() {
        return volume;
    }

    public final void setVolume(final float volume) {
        this.volume = volume;
    }

    public final boolean isMute() {
        return mute;
    }

    public final void setMute(final boolean mute) {
        this.mute = mute;
    }

    /**
     * This is the inverse of isFixedMode, kept as its own accessor.
     */
    public final boolean isNotFixedMode() {
        return !fixedMode;
    }

    public final float getUserLatitude() {
        return userLatitude;
    }

    public final void setUserLatitude(final float userLatitude) {
        // The field is assigned first, and that same value goes to MapMarker, so the marker
        // matches the setting after the call. setUserLongitude below works the same way.
        MapMarker.setLatitude(this.userLatitude = userLatitude);
    }

    public final float getUserLongitude() {
        return userLongitude;
    }

    public final void setUserLongitude(final float userLongitude) {
        // Same pattern as setUserLatitude: the assignment expression passes the stored float on to
        // MapMarker.
        MapMarker.setLongitude(this.userLongitude = userLongitude);
    }

    public final int getDisplayChoice() {
        return displayChoice;
    }

    public final void setDisplayChoice(final int displayChoice) {
        this.displayChoice = displayChoice;
    }

    public final int getServerChoice() {
        return serverChoice;
    }

    public final void setServerChoice(final int serverChoice) {
        this.serverChoice = serverChoice;
    }

    public final boolean isPopPGA1() {
        return popPGA1;
    }

    public final void setPopPGA1(final boolean popPGA1) {
        this.popPGA1 = popPGA1;
    }

    public final boolean isPopPGA2() {
        return popPGA2;
    }

    public final void setPopPGA2(final boolean popPGA2) {
        this.popPGA2 = popPGA2;
    }

    public final boolean isPopShindo1() {
        return popShindo1;
    }

    public final void setPopShindo1(final boolean popShindo1) {
        this.popShindo1 = popShindo1;
    }

    public final boolean isPopShindo2() {
        return popShindo2;
    }

    public final void setPopShindo2(final boolean popShindo2) {
        this.popShindo2 = popShindo2;
    }

    public final boolean isPopEEW1() {
        return popEEW1;
    }

    public final void setPopEEW1(final boolean popEEW1) {
        this.popEEW1 = popEEW1;
    }

    public final boolean isPopEEW2() {
        return popEEW2;
    }

    public final void setPopEEW2(final boolean popEEW2) {
        this.popEEW2 = popEEW2;
    }

    public final boolean isSoundPGA1() {
        return soundPGA1;
    }

    public final void setSoundPGA1(final boolean soundPGA1) {
        this.soundPGA1 = soundPGA1;
    }

    public final boolean isSoundPGA2() {
        return soundPGA2;
    }

    public final void setSoundPGA2(final boolean soundPGA2) {
        this.soundPGA2 = soundPGA2;
    }

    public final boolean isSoundShindo1() {
        return soundShindo1;
    }

    public final void setSoundShindo1(final boolean soundShindo1) {
        this.soundShindo1 = soundShindo1;
    }

    public final boolean isSoundShindo2() {
        return soundShindo2;
    }

    public final void setSoundShindo2(final boolean soundShindo2) {
        this.soundShindo2 = soundShindo2;
    }

    public final boolean isSoundEEW1() {
        return soundEEW1;
    }

    public final void setSoundEEW1(final boolean soundEEW1) {
        this.soundEEW1 = soundEEW1;
    }

    public final boolean isSoundEEW2() {
        return soundEEW2;
    }

    public final void setSoundEEW2(final boolean soundEEW2) {
        this.soundEEW2 = soundEEW2;
    }

    public final int getZoomPGA1() {
        return zoomPGA1;
    }

    public final int getZoomPGA2() {
        return zoomPGA2;
    }

    public final int getZoomShindo1() {
        return zoomShindo1;
    }

    public final int getZoomShindo2() {
        return zoomShindo2;
    }

    public final int getZoomEEW1() {
        return zoomEEW1;
    }

    public final int getZoomEEW2() {
        return zoomEEW2;
    }
    
    public final boolean isLocalPGA1() {
        return localPGA1;
    }

    public final void setLocalPGA1(final boolean localPGA1) {
        this.localPGA1 = localPGA1;
    }

    public final boolean isLocalPGA2() {
        return localPGA2;
    }

    public final void setLocalPGA2(final boolean localPGA2) {
        this.localPGA2 = localPGA2;
    }

    public final boolean isLocalShindo1() {
        return localShindo1;
    }

    public final void setLocalShindo1(final boolean localShindo1) {
        this.localShindo1 = localShindo1;
    }

    public final boolean isLocalShindo2() {
        return localShindo2;
    }

    public final void setLocalShindo2(final boolean localShindo2) {
        this.localShindo2 = localShindo2;
    }

    public final float getLocalPGA1Radius() {
        return localPGA1Radius;
    }

    public final void setLocalPGA1Radius(final float localPGA1Radius) {
        this.localPGA1Radius = localPGA1Radius;
    }

    public final float getLocalPGA2Radius() {
        return localPGA2Radius;
    }

    public final void setLocalPGA2Radius(final float localPGA2Radius) {
        this.localPGA2Radius = localPGA2Radius;
    }

    public final float getLocalShindo1Radius() {
        return localShindo1Radius;
    }

    public final void setLocalShindo1Radius(final float localShindo1Radius) {
        this.localShindo1Radius = localShindo1Radius;
    }

    public final float getLocalShindo2Radius() {
        return localShindo2Radius;
    }

    public final void setLocalShindo2Radius(final float localShindo2Radius) {
        this.localShindo2Radius = localShindo2Radius;
    }
    
    public final byte getEewShindoMin() {
        return eewShindoMin;
    }

    public final void setEewShindoMin(final byte eewShindoMin) {
        this.eewShindoMin = eewShindoMin;
    }

    public final byte getEew1ShindoMinLoc() {
        return eew1ShindoMinLoc;
    }

    public final void setEew1ShindoMinLoc(final byte eew1ShindoMinLoc) {
        this.eew1ShindoMinLoc = eew1ShindoMinLoc;
    }

    public final byte getEew2ShindoMinLoc() {
        return eew2ShindoMinLoc;
    }

    public final void setEew2ShindoMinLoc(final byte eew2ShindoMinLoc) {
        this.eew2ShindoMinLoc = eew2ShindoMinLoc;
    }

    public final byte getEew2ShindoMinNat() {
        return eew2ShindoMinNat;
    }

    public final void setEew2ShindoMinNat(final byte eew2ShindoMinNat) {
        this.eew2ShindoMinNat = eew2ShindoMinNat;
    }

    public final boolean isLocalEEW1() {
        return localEEW1;
    }

    public final void setLocalEEW1(final boolean localEEW1) {
        this.localEEW1 = localEEW1;
    }

    public final boolean isLocalEEW2() {
        return localEEW2;
    }

    public final void setLocalEEW2(final boolean localEEW2) {
        this.localEEW2 = localEEW2;
    }

    public final boolean isUserVisible() {
        return userVisible;
    }

    public final void setUserVisible(final boolean userVisible) {
        this.userVisible = userVisible;
    }

    public final boolean isFixedMode() {
        return fixedMode;
    }

    public final void setFixedMode(final boolean fixedMode) {
        this.fixedMode = fixedMode;
    }

    public final boolean isPersistentMode() {
        return persistentMode;
    }

    public final boolean isOpenOnStartup() {
        return openOnStartup;
    }

    public final void setOpenOnStartup(final boolean openOnStartup) {
        this.openOnStartup = openOnStartup;
    }

    public final float getMapScale() {
        return mapScale;
    }

    public final void setMapScale(final float mapScale) {
        this.mapScale = mapScale;
    }

    public final int getInterfaceDisplayChoiceSub() {
        return interfaceDisplayChoiceSub;
    }

    public final int getInterfaceDisplayChoice() {
        return interfaceDisplayChoice;
    }

    public final int getDisplayChoiceSub() {
        return displayChoiceSub;
    }

    /**
     * Index 0 sets displayChoice and index 1 sets displayChoiceSub. Any other index changes
     * nothing.
     */
    public final void setDisplayChoiceByIndex(int index, int value) {
        // The two checks are independent; with index 0 only displayChoice changes, with index 1
        // only displayChoiceSub changes.
        if (index == 0) {
            displayChoice = value;
        }

        if (index == 1) {
            displayChoiceSub = value;
        }
    }
    
    public final boolean isPopShindo0() {
        return popShindo0;
    }

    public final void setPopShindo0(final boolean popShindo0) {
        this.popShindo0 = popShindo0;
    }

    public final boolean isSoundShindo0() {
        return soundShindo0;
    }

    public final void setSoundShindo0(final boolean soundShindo0) {
        this.soundShindo0 = soundShindo0;
    }

    public final int getZoomShindo0() {
        return zoomShindo0;
    }

    /**
     * This returns the language code from languageCodes, not a display name. A langChoice outside
     * 0..1 throws ArrayIndexOutOfBoundsException.
     */
    public final String getLangName() {
        return languageCodes[langChoice];
    }

    public final int getSoundPeripheral() {
        return soundPeripheral;
    }

    public final boolean isSoundEQInfo() {
        return soundEQInfo;
    }

    public final void setSoundEQInfo(final boolean soundEQInfo) {
        this.soundEQInfo = soundEQInfo;
    }

    public final boolean isSoundTsunami() {
        return soundTsunami;
    }

    public final void setSoundTsunami(final boolean soundTsunami) {
        this.soundTsunami = soundTsunami;
    }

    public final boolean isTsunamiBrowser() {
        return tsunamiBrowser;
    }

    public final boolean isIntensityIcon() {
        return intensityIcon;
    }

    public final void setIntensityIcon(final boolean intensityIcon) {
        this.intensityIcon = intensityIcon;
    }

    public final GeoPosition getHomeViewNW() {
        return homeViewNW;
    }

    public final void setHomeViewNW(final GeoPosition homeViewNW) {
        this.homeViewNW = homeViewNW;
    }

    public final GeoPosition getHomeViewSE() {
        return homeViewSE;
    }

    public final void setHomeViewSE(final GeoPosition homeViewSE) {
        this.homeViewSE = homeViewSE;
    }

    public final int getWinChoice() {
        return winChoice;
    }

    public final void setWinChoice(final int winChoice) {
        this.winChoice = winChoice;
    }

    public final int getEqSpeakerChoice() {
        return eqSpeakerChoice;
    }

    public final void setEqSpeakerChoice(final int eqSpeakerChoice) {
        this.eqSpeakerChoice = eqSpeakerChoice;
    }

    public final boolean isDisplayCityNames() {
        return displayCityNames;
    }

    public final void setDisplayCityNames(final boolean displayCityNames) {
        this.displayCityNames = displayCityNames;
    }

    public final boolean isEqScrollBarEnabled() {
        return eqScrollBarEnabled;
    }

    public final void setEqScrollBarEnabled(final boolean eqScrollBarEnabled) {
        this.eqScrollBarEnabled = eqScrollBarEnabled;
    }
    
    public final boolean isIncludeUserInZoom() {
        return includeUserInZoom;
    }

    public final void setIncludeUserInZoom(final boolean includeUserInZoom) {
        this.includeUserInZoom = includeUserInZoom;
    }
    
    /**
     * Each level reads its own table: level 0 uses the low shindo table, level 1 the mid one and
     * level 2 the high one. An index past the end of its table throws here.
     */
    public final float getLevel0ShindoValue() {
        // Example with defaults: index 4 in the low table returns 0.5.
        return shindoLowValues[level0ShindoIndex];
    }

    public final float getLevel1ShindoValue() {
        return shindoMidValues[level1ShindoIndex];
    }

    public final float getLevel2ShindoValue() {
        return shindoHighValues[level2ShindoIndex];
    }

    /**
     * PGA level 1 reads pgaValues and PGA level 2 reads pgaHighValues, so equal indices mean
     * different amounts.
     */
    public final float getLevel1PGAValue() {
        // Example with defaults: level1PGAIndex 2 returns 8.0 and level2PGAIndex 5 returns 200.0.
        return pgaValues[level1PGAIndex];
    }

    public final float getLevel2PGAValue() {
        return pgaHighValues[level2PGAIndex];
    }

    /**
     * The label getters return the class's own arrays, so writing into a returned array changes
     * the labels for every later caller.
     */
    public final String[] getShindoLowLabels() {
        return shindoLowLabels;
    }

    public final String[] getShindoMidLabels() {
        return shindoMidLabels;
    }

    public final String[] getShindoHighLabels() {
        return shindoHighLabels;
    }

    public final String[] getPgaLabels() {
        return pgaLabels;
    }

    public final String[] getPgaHighLabels() {
        return pgaHighLabels;
    }
    
    public final int getLevel0ShindoIndex() {
        return level0ShindoIndex;
    }

    /**
     * The index must be 0..8. Example: with level 1 at index 2 (1.5), setting level 0 to 8 (2.5)
     * walks level 1 up past 2.0 and 2.5 and stops at index 5 (3.0).
     */
    public final void setLevel0ShindoIndex(final int level0ShindoIndex) {
        // The field is stored before the comparison, so the walk measures level 1 against the new
        // level 0 threshold.
        this.level0ShindoIndex = level0ShindoIndex;
        // Push the next level up until its threshold lies above this one
        if (shindoLowValues[level0ShindoIndex] >= shindoMidValues[level1ShindoIndex]) {
            // With these tables the walk always ends inside the mid table. The low table's maximum
            // is 2.5, and the mid table reaches 3.0 at index 5.
            int i = 1;
            // The walk starts one step above the current level 1, since the check above has
            // already shown that the current position is not high enough.
            while (shindoLowValues[level0ShindoIndex] >= shindoMidValues[this.level1ShindoIndex + i]) {
                ++i;
            }
            // Going through the setter lets level 1 push level 2 upward in turn if the new level 1
            // threshold reaches it.
            this.setLevel1ShindoIndex(this.level1ShindoIndex + i);
        }
    }

    public final int getLevel1ShindoIndex() {
        return this.level1ShindoIndex;
    }

    /**
     * This may call setLevel0ShindoIndex and setLevel2ShindoIndex. The calls do not bounce back,
     * because each neighbour's new index already keeps it on the correct side of this level.
     */
    public final void setLevel1ShindoIndex(final int level1ShindoIndex) {
        // Both neighbours are checked after the store, so a single call can move level 0 down and
        // level 2 up.
        this.level1ShindoIndex = level1ShindoIndex;
        // Lower the previous level and raise the next one so the thresholds stay ordered
        if (shindoLowValues[this.level0ShindoIndex] >= shindoMidValues[level1ShindoIndex]) {
            // The walk down always stops by low index 3. Low indices 0..3 hold values below 0.5,
            // the smallest mid value.
            int i = -1;
            while (shindoLowValues[this.level0ShindoIndex + i] >= shindoMidValues[level1ShindoIndex]) {
                --i;
            }
            // The new level 0 is already below level 1, so the check inside setLevel0ShindoIndex
            // finds nothing to change.
            this.setLevel0ShindoIndex(this.level0ShindoIndex + i);
        }
        if (shindoMidValues[level1ShindoIndex] >= shindoHighValues[this.level2ShindoIndex]) {
            // The walk up always stops by high index 3. The mid table tops out at 4.5, and high
            // index 3 holds 5.0.
            int i = 1;
            while (shindoMidValues[level1ShindoIndex] >= shindoHighValues[this.level2ShindoIndex + i]) {
                ++i;
            }
            // The new level 2 is already above level 1, so setLevel2ShindoIndex finds nothing to
            // change.
            this.setLevel2ShindoIndex(this.level2ShindoIndex + i);
        }
    }

    public final int getLevel2ShindoIndex() {
        return level2ShindoIndex;
    }

    /**
     * Example: with level 1 at index 5 (3.0), setting level 2 to 0 (2.5) walks level 1 down past
     * 2.5 to index 3 (2.0). setLevel1ShindoIndex then rechecks level 0 against 2.0.
     */
    public final void setLevel2ShindoIndex(final int level2ShindoIndex) {
        this.level2ShindoIndex = level2ShindoIndex;
        // Only level 1 is checked here; a change to level 1 then reaches level 0 through
        // setLevel1ShindoIndex.
        if (shindoMidValues[level1ShindoIndex] >= shindoHighValues[level2ShindoIndex]) {
            int i = -1;
            // The walk always stays in range. Mid index 0 (0.5) is below every high value, so the
            // walk ends by that index at the latest.
            while (shindoMidValues[this.level1ShindoIndex + i] >= shindoHighValues[level2ShindoIndex]) {
                --i;
            }
            this.setLevel1ShindoIndex(this.level1ShindoIndex + i);
        }
    }

    public final int getLevel1PGAIndex() {
        return level1PGAIndex;
    }

    /**
     * The index must be 0..13. Example: with level 2 at index 2 (100), setting level 1 to 13 (100)
     * raises level 2 to index 3 (125). The walk cannot pass that index, because pgaValues never
     * exceeds 100.
     */
    public final void setLevel1PGAIndex(final int level1PGAIndex) {
        this.level1PGAIndex = level1PGAIndex;
        // Example: with level 2 at default index 5 (200), no pgaValues entry reaches it, so
        // raising level 1 never moves level 2.
        if (pgaValues[this.level1PGAIndex] >= pgaHighValues[this.level2PGAIndex]) {
            int i = 1;
            while (pgaValues[this.level1PGAIndex] >= pgaHighValues[this.level2PGAIndex + i]) {
                ++i;
            }
            // The new level 2 is above level 1, so the check in setLevel2PGAIndex finds nothing to
            // change.
            this.setLevel2PGAIndex(this.level2PGAIndex + i);
        }
    }

    public final int getLevel2PGAIndex() {
        return this.level2PGAIndex;
    }

    /**
     * The index must be 0..11. The walk down always stops by pga index 10 (70), since
     * pgaHighValues never drops below 80. Example: lowering level 2 to index 0 (80) with level 1
     * at 100 moves level 1 to index 10.
     */
    public final void setLevel2PGAIndex(final int level2PGAIndex) {
        this.level2PGAIndex = level2PGAIndex;
        if (pgaValues[this.level1PGAIndex] >= pgaHighValues[this.level2PGAIndex]) {
            int i = -1;
            // Each step lowers level 1 by one position until its value drops below the new level 2
            // threshold.
            while (pgaValues[this.level1PGAIndex + i] >= pgaHighValues[this.level2PGAIndex]) {
                --i;
            }
            this.setLevel1PGAIndex(this.level1PGAIndex + i);
        }
    }

    public final boolean isWakeUpScreen() {
        return wakeUpScreen;
    }

    public final void setWakeUpScreen(final boolean wakeUpScreen) {
        this.wakeUpScreen = wakeUpScreen;
    }

    public final boolean isShindoColorEnabled() {
        return shindoColorEnabled;
    }

    public final void setShindoColorEnabled(final boolean shindoColorEnabled) {
        this.shindoColorEnabled = shindoColorEnabled;
    }

    public final byte getTsunamiChoice() {
        return tsunamiChoice;
    }

    public final void setTsunamiChoice(final byte tsunamiChoice) {
        this.tsunamiChoice = tsunamiChoice;
    }

    public final boolean isShowTsunami() {
        return showTsunami;
    }

    public final void setShowTsunami(final boolean showTsunami) {
        this.showTsunami = showTsunami;
    }

    /**
     * The comparison ignores case. A missing currentVersion always counts as outdated.
     */
    public final boolean isVersionOutdated() {
        // Settings.getVersion supplies the running version; any difference other than letter case
        // makes this return true.
        return currentVersion == null || !currentVersion.equalsIgnoreCase(Settings.getVersion());
    }

    public final String getEnglishFont() {
        return englishFont;
    }

    public final String getDefaultFont() {
        return defaultFont;
    }

    public final String getMediumFont() {
        return mediumFont;
    }

    public final String getServerPort() {
        return serverPort;
    }
    
    public final float getUiScale() {
        return interfaceScale;
    }

    public final void setUiScale(float uiScale) {
        this.interfaceScale = uiScale;
    }
    
    public final Color getMapBackground() {
        return mapBackground;
    }

    public final Color getFontColor() {
        return fontColor;
    }

    public final Color getPolyColor() {
        return polyColor;
    }

    public final int getEqInfoIntensity() {
        return eqInfoIntensity;
    }

    public final void setEqInfoIntensity(final int eqInfoIntensity) {
        this.eqInfoIntensity = eqInfoIntensity;
    }

    public final boolean isTeleseismicSound() {
        return teleseismicSound;
    }

    public final void setTeleseismicSound(final boolean teleseismicSound) {
        this.teleseismicSound = teleseismicSound;
    }

    public final Color getBackgroundColor() {
        return background;
    }

    public final boolean isUseSmallIcons() {
        return useSmallIcons;
    }

    public final void setUseSmallIcons(final boolean useSmallIcons) {
        this.useSmallIcons = useSmallIcons;
    }

    public final boolean isShowSubtitles() {
        return showSubtitles;
    }

    public final String getJapaneseFont() {
        return japaneseFont;
    }

    public final boolean isEqInfoVisible() {
        return eqInfoVisible;
    }

    /**
     * Choice 0 gives the Japanese font. Choice 1 and every other value give the English font.
     */
    public final String getLocalizedFont() {
        // Because the last branch returns the English font too, a langChoice outside 0..1 falls
        // back to English here, while getLangName throws for the same value.
        if (langChoice == 0) {
            return japaneseFont;
        }

        if (langChoice == 1) {
            return englishFont;
        }

        return englishFont;
    }

    public final boolean isAdvancedEEW() {
        return advancedEEW;
    }

    public final void setAdvancedEEW(final boolean advancedEEW) {
        this.advancedEEW = advancedEEW;
    }

    public final boolean isUseSystemProxy() {
        return useSystemProxy;
    }

    public final boolean isForceForecastOnDeep() {
        return forceForecastOnDeep;
    }

    public final void setForceForecastOnDeep(final boolean forceForecastOnDeep) {
        this.forceForecastOnDeep = forceForecastOnDeep;
    }

    /**
     * Names other parts of the program use for the fields above.
     */
    public final byte getLanguage() {
        // Alias getters follow. Each returns an existing field unchanged, so one setter updates
        // all names that share its field.
        return langChoice;
    }

    public final boolean isUseSystemProxies() {
        return useSystemProxy;
    }

    public final boolean isMuted() {
        return mute;
    }

    public final int getMixerIndex() {
        return soundPeripheral;
    }

    public final int getCloseBehavior() {
        return winChoice;
    }

    public final boolean isKeepOnTop() {
        return alwaysOnTop;
    }

    /**
     * Returns openOnStartup.
     */
    public final boolean startsVisible() {
        return openOnStartup;
    }

    public final boolean isKeepAwake() {
        return wakeUpScreen;
    }

    public final boolean isVoiceEnabled() {
        return soundEQInfo;
    }

    public final int getVoiceGender() {
        return eqSpeakerChoice;
    }

    public final int getViewMode() {
        return displayChoice;
    }

    public final boolean isShowWelcome() {
        // Same result as isVersionOutdated, so this is true when the stored version is missing or
        // differs from Settings.getVersion.
        return isVersionOutdated();
    }

    public final String getLastVersion() {
        return currentVersion;
    }

    public final int getNotificationThreshold() {
        return eqInfoIntensity;
    }

    public final boolean isMajorNotificationEnabled() {
        return teleseismicSound;
    }

    public final boolean isAdvancedEstimate() {
        return advancedEEW;
    }

    public final boolean isEstimateShown() {
        return forceForecastOnDeep;
    }

    public final boolean isCapitalLabelsEnabled() {
        return displayCityNames;
    }

    public final boolean isMarkerShown() {
        return userVisible;
    }

    public final boolean isTsunamiAreaShown() {
        return showTsunami;
    }

    public final boolean isTsunamiDisplayEnabled() {
        return showTsunami;
    }

    public final byte getTsunamiDisplayMode() {
        return tsunamiChoice;
    }

    public final boolean isTrayEnabled() {
        // Example: the macOS default 2 gives true; the default 0 elsewhere gives false.
        return winChoice > 0;
    }

    public final boolean isSolidBackground() {
        return persistentMode;
    }

    public final boolean isRoundedCorners() {
        return eqInfoVisible;
    }

    /**
     * Fonts and colours.
     */
    public final String getFontName() {
        // Delegates to getLocalizedFont, so the answer follows langChoice.
        return getLocalizedFont();
    }

    public final String getTextFontName() {
        return defaultFont;
    }

    public final String getNumberFontName() {
        return mediumFont;
    }

    public final String getEnglishFontName() {
        return englishFont;
    }

    public final String getJapaneseFontName() {
        return japaneseFont;
    }

    public final Color getForegroundColor() {
        return fontColor;
    }

    public final Color getLandColor() {
        return polyColor;
    }

    /**
     * The home position is the user's location; the home view is the map's default view.
     */
    public final float getHomeLat() {
        return userLatitude;
    }

    public final float getHomeLon() {
        return userLongitude;
    }

    public final float getHomeLatitude() {
        return userLatitude;
    }

    public final float getHomeLongitude() {
        return userLongitude;
    }

    public final float getLatitude() {
        return userLatitude;
    }

    public final float getLongitude() {
        return userLongitude;
    }

    public final float getMarkerLatitude() {
        return userLatitude;
    }

    public final float getMarkerLongitude() {
        return userLongitude;
    }

    public final GeoPosition getHomeNorthWest() {
        return homeViewNW;
    }

    public final GeoPosition getHomeSouthEast() {
        return homeViewSE;
    }

    /**
     * The server choice also sets the polling and update rate of the station images.
     */
    public final int getPollingMode() {
        // These four getters all return serverChoice, so they always agree with one another.
        return serverChoice;
    }

    public final int getServerMode() {
        return serverChoice;
    }

    public final int getUpdateRate() {
        return serverChoice;
    }

    public final int getUpdateInterval() {
        return serverChoice;
    }

    /**
     * Shaking thresholds. Intensity levels 1..3 (advisory, severe, emergency) are the shindo levels
     * 0..2; acceleration levels 2 and 3 (top, warning) are PGA levels 1 and 2. Pending stations
     * count as alerts while the lowest intensity threshold is below 0.5.
     */
    public final float getLevelThresholdLow() {
        // The Low/Mid/High and Stage1..3 getters return the same three shindo values as
        // getLevel0..2ShindoValue.
        return getLevel0ShindoValue();
    }

    public final float getLevelThresholdMid() {
        return getLevel1ShindoValue();
    }

    public final float getLevelThresholdHigh() {
        return getLevel2ShindoValue();
    }

    public final float getMinIntensityStage1() {
        return getLevel0ShindoValue();
    }

    public final float getMinIntensityStage2() {
        return getLevel1ShindoValue();
    }

    public final float getMinIntensityStage3() {
        return getLevel2ShindoValue();
    }

    public final float getAccelerationThresholdLow() {
        // Acceleration and amplitude getters return the PGA level 1 and level 2 values, so Low
        // equals MinAmplitudeStage2 and High equals MinAmplitudeStage3.
        return getLevel1PGAValue();
    }

    public final float getAccelerationThresholdHigh() {
        return getLevel2PGAValue();
    }

    public final float getMinAmplitudeStage2() {
        return getLevel1PGAValue();
    }

    public final float getMinAmplitudeStage3() {
        return getLevel2PGAValue();
    }

    /**
     * Index aliases; they return the raw stored positions, not the threshold values.
     */
    public final int getShindo0Index() {
        return level0ShindoIndex;
    }

    public final int getShindo1Index() {
        return level1ShindoIndex;
    }

    public final int getShindo2Index() {
        return level2ShindoIndex;
    }

    public final int getPga1Index() {
        return level1PGAIndex;
    }

    public final int getPga2Index() {
        return level2PGAIndex;
    }

    /**
     * Same shared arrays as the getShindo...Labels and getPga...Labels methods above.
     */
    public final String[] getShindo0Options() {
        return shindoLowLabels;
    }

    public final String[] getShindo1Options() {
        return shindoMidLabels;
    }

    public final String[] getShindo2Options() {
        return shindoHighLabels;
    }

    public final String[] getPga1Options() {
        return pgaLabels;
    }

    public final String[] getPga2Options() {
        return pgaHighLabels;
    }

    /**
     * Per level: sound, open the window, and only within the local radius. The map side calls
     * the sound notify and the window opening a sound.
     */
    public final boolean isShindo0Sound() {
        // These return the sound flags, matching the isSoundX getters.
        return soundShindo0;
    }

    public final boolean isShindo1Sound() {
        return soundShindo1;
    }

    public final boolean isShindo2Sound() {
        return soundShindo2;
    }

    public final boolean isPga1Sound() {
        return soundPGA1;
    }

    public final boolean isPga2Sound() {
        return soundPGA2;
    }

    /**
     * These return the pop flags, matching the isPopX getters.
     */
    public final boolean isShindo0OpenWindow() {
        return popShindo0;
    }

    public final boolean isShindo1OpenWindow() {
        return popShindo1;
    }

    public final boolean isShindo2OpenWindow() {
        return popShindo2;
    }

    public final boolean isPga1OpenWindow() {
        return popPGA1;
    }

    public final boolean isPga2OpenWindow() {
        return popPGA2;
    }

    public final boolean isShindo0LocalOnly() {
        return localShindo0;
    }

    public final boolean isShindo1LocalOnly() {
        return localShindo1;
    }

    public final boolean isShindo2LocalOnly() {
        return localShindo2;
    }

    public final boolean isPga1LocalOnly() {
        return localPGA1;
    }

    public final boolean isPga2LocalOnly() {
        return localPGA2;
    }

    /**
     * Advisory, severe and emergency map to shindo levels 0, 1 and 2; top and warning map to PGA
     * levels 1 and 2.
     */
    public final boolean isAdvisorySoundOn() {
        return soundShindo0;
    }

    public final boolean isSevereSoundOn() {
        return soundShindo1;
    }

    public final boolean isEmergencySoundOn() {
        return soundShindo2;
    }

    public final boolean isTopSoundOn() {
        return soundPGA1;
    }

    public final boolean isWarningSoundOn() {
        return soundPGA2;
    }

    public final boolean isAdvisoryPopupOn() {
        return popShindo0;
    }

    public final boolean isSeverePopupOn() {
        return popShindo1;
    }

    public final boolean isEmergencyPopupOn() {
        return popShindo2;
    }

    public final boolean isTopPopupOn() {
        return popPGA1;
    }

    public final boolean isWarningPopupOn() {
        return popPGA2;
    }

    /**
     * Each NotifyEnabled getter returns a sound flag, and the numbering starts one higher than the
     * field: Shindo1 reads soundShindo0, Acmap2 reads soundPGA1.
     */
    public final boolean isShindo1NotifyEnabled() {
        return soundShindo0;
    }

    public final boolean isShindo2NotifyEnabled() {
        return soundShindo1;
    }

    public final boolean isShindo3NotifyEnabled() {
        return soundShindo2;
    }

    public final boolean isAcmap2NotifyEnabled() {
        return soundPGA1;
    }

    public final boolean isAcmap3NotifyEnabled() {
        return soundPGA2;
    }

    /**
     * Each SoundEnabled getter returns a pop flag, with the same shifted numbering: Shindo1 reads
     * popShindo0, Acmap2 reads popPGA1.
     */
    public final boolean isShindo1SoundEnabled() {
        return popShindo0;
    }

    public final boolean isShindo2SoundEnabled() {
        return popShindo1;
    }

    public final boolean isShindo3SoundEnabled() {
        return popShindo2;
    }

    public final boolean isAcmap2SoundEnabled() {
        return popPGA1;
    }

    public final boolean isAcmap3SoundEnabled() {
        return popPGA2;
    }

    /**
     * Tier1..3Enabled read the shindo local flags, while Tier2Active and Tier3Active below read
     * the PGA local flags.
     */
    public final boolean isTier1Enabled() {
        return localShindo0;
    }

    public final boolean isTier2Enabled() {
        return localShindo1;
    }

    public final boolean isTier3Enabled() {
        return localShindo2;
    }

    public final boolean isTier2Active() {
        return localPGA1;
    }

    public final boolean isTier3Active() {
        return localPGA2;
    }

    /**
     * Range flags use the same shifted numbering: Shindo1 reads localShindo0, Acmap2 reads
     * localPGA1.
     */
    public final boolean isShindo1RangeEnabled() {
        return localShindo0;
    }

    public final boolean isShindo2RangeEnabled() {
        return localShindo1;
    }

    public final boolean isShindo3RangeEnabled() {
        return localShindo2;
    }

    public final boolean isAcmap2RangeEnabled() {
        return localPGA1;
    }

    public final boolean isAcmap3RangeEnabled() {
        return localPGA2;
    }

    /**
     * Local radii in km.
     */
    public final float getLevel0Radius() {
        // Every shindo radius alias below (Level, Tier, Near/Mid/Far, RadiusKmForLevel,
        // ShindoNRangeKm) returns one of the three localShindo radii.
        return localShindo0Radius;
    }

    public final float getLevel1Radius() {
        return localShindo1Radius;
    }

    public final float getLevel2Radius() {
        return localShindo2Radius;
    }

    public final float getTier1Radius() {
        return localShindo0Radius;
    }

    public final float getTier2Radius() {
        return localShindo1Radius;
    }

    public final float getTier3Radius() {
        return localShindo2Radius;
    }

    public final float getNearRange() {
        return localShindo0Radius;
    }

    public final float getMidRange() {
        return localShindo1Radius;
    }

    public final float getFarRange() {
        return localShindo2Radius;
    }

    public final float getRadiusKmForLevel0() {
        return localShindo0Radius;
    }

    public final float getRadiusKmForLevel1() {
        return localShindo1Radius;
    }

    public final float getRadiusKmForLevel2() {
        return localShindo2Radius;
    }

    public final float getShindo1RangeKm() {
        return localShindo0Radius;
    }

    public final float getShindo2RangeKm() {
        return localShindo1Radius;
    }

    public final float getShindo3RangeKm() {
        return localShindo2Radius;
    }

    /**
     * The PGA radius aliases return localPGA1Radius for tier or Acmap 2 and localPGA2Radius for
     * tier or Acmap 3.
     */
    public final float getTier2Limit() {
        return localPGA1Radius;
    }

    public final float getTier3Limit() {
        return localPGA2Radius;
    }

    public final float getAcmap2RangeKm() {
        return localPGA1Radius;
    }

    public final float getAcmap3RangeKm() {
        return localPGA2Radius;
    }

    /**
     * These have no stored setting; each gives the program's plain behaviour. The sound set is
     * the folder under sounds/.
     */
    public final String getSoundSet() {
        // Fixed string, not loaded from the properties.
        return "default";
    }

    public final boolean isShutdownRequested() {
        // Reads shutdown state from net.dranono.feed2.Shutdown, so the result can change without
        // any setting changing.
        return net.dranono.feed2.Shutdown.isInProgress();
    }

    public final boolean isDebugMode() {
        // Reads the static Main.debugMode directly, so it reflects that flag at the time of the
        // call.
        return Main.debugMode;
    }

    public final Color getAccentColor() {
        // A constant yellow that no property key can change.
        return Color.yellow;
    }

    public final boolean isOverlayEnabled() {
        // Constant answers: these methods read no fields, so nothing in the properties affects
        // them.
        return true;
    }

    public final boolean isSingleMapMode() {
        return false;
    }

    public final boolean isLinkedView() {
        return true;
    }

    public final boolean isTsunamiLegendEnabled() {
        return true;
    }

    public final boolean isShowSourceKeys() {
        return false;
    }

    public final boolean isSimplifiedMode() {
        return false;
    }

    public final int getLabelMode() {
        return 0;
    }

    public final boolean isAdjustmentLocked() {
        return false;
    }

    public final boolean isMaxIntensityLocked() {
        return false;
    }

    static {
        // Runs once when the class is initialised, before any constructor; the sizes 9, 9, 4, 14
        // and 12 match the loop bounds in the constructor.
        AppSettings.shindoLowColors = new Color[9];
        AppSettings.shindoMidColors = new Color[9];
        AppSettings.shindoHighColors = new Color[4];
        AppSettings.pgaColors = new Color[14];
        AppSettings.pgaHighColors = new Color[12];
    }
}
