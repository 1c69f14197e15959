/*
 * Keeps one shared map state for a set of seismic stations: it loads the station table from
 * classpath resources, then turns each cycle's input into per-station readings and alerts. There
 * are two input paths, each a fetched image, a local image or a local grid file. The shindo path
 * fills gridA and runs applyGridToStations, selectBestStation and updateLevels, which decides the
 * displayed level and calls applyBest to fire shindo alerts. The acmap path fills gridB and runs
 * applyAcmapToStations and selectBestAcmapStation, then fires acmap alerts and reruns updateLevels
 * when both paths saw the same origin second. Both paths share the station list, which they lock
 * while iterating, plus the instance's latch flags. cancel marks both paths so their next fetch
 * clears that state.
 */
package net.dranono.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;
import net.dranono.app.AlertHandler;
import net.dranono.app.TimeSync;
import net.dranono.app.Intensity;
import net.dranono.app.Main;
import net.dranono.app.Notifier;
import net.dranono.app.FetchResult;
import net.dranono.app.Settings;
import net.dranono.lookup.StationLookup;
import net.dranono.mapsettings.StorageAlert;
import net.dranono.popup.Theme;
import net.dranono.quake.EarthquakeReport;
import net.dranono.quake.EventStore;
import net.dranono.quake.TravelTime;
import net.dranono.replay.Playback;
import net.dranono.wave.WavePhase;
import org.jxmapviewer.util.GeoDistance;
import org.jxmapviewer.viewer.GeoPosition;

public final class StationMap {
    // Singleton instance holding application state.
    protected static StationMap instance = new StationMap();
    // Station list state.
    protected ArrayList<Station2> stations;
    /**
     * Level passed to Theme.setLevel by updateLevels; while eventC is set it can only rise, so it
     * holds the peak when the best station's level falls.
     */
    private int currentLevel = 0;
    private int stationCount = 0;
    /**
     * Set by the first completed acmap pass; resetImageState clears it together with hasImage.
     */
    private boolean initialized = false;
    /**
     * Set once a shindo image has been fetched; getPlaceholder reads and writes it under
     * imageLock.
     */
    private boolean hasImage;
    /**
     * Guards the test-and-set of hasImage in getPlaceholder.
     */
    private Object imageLock;
    private boolean ready;
    /**
     * True when the last shindo selection found an unsuspended reading station with warning level
     * 2 or higher.
     */
    private boolean hasCriticalStation;
    /**
     * True when the last acmap selection found at least one unsuspended station that has an acmap
     * reading.
     */
    private boolean hasActiveStation;
    /**
     * Highest acmap kind among stations inside the configured acmap alert ranges, from the last
     * acmap selection; 0 when none qualifies.
     */
    private int activeKind;
    /**
     * Shindo counterpart of activeKind, filled by selectBestStation from the configured shindo
     * alert ranges.
     */
    private int bestKind;
    private Station2 bestStation;
    /**
     * Highest acmap kind over all stations from the last acmap selection; getMaxKind takes the
     * larger of this and intensityKind.
     */
    private int runKind;
    /**
     * Highest shindo kind over all stations from the last shindo selection.
     */
    private int intensityKind;
    /**
     * Serialises updateLevels, which is called from both processing paths.
     */
    private Object levelLock;
    /**
     * Shindo alert latches: alertLevel2 sets eventB, alertLevel3 sets eventB and eventC, and each
     * latch stops its alert firing again until updateLevels or a cancel clears it.
     */
    private boolean eventB;
    private boolean eventC;
    /**
     * triggeredA latches the acmap level-3 alert, triggeredB the acmap level-2 alert (level 3 sets
     * both), and triggeredC the shindo level-1 alert.
     */
    private boolean triggeredA;
    private boolean triggeredB;
    private boolean triggeredC;
    /**
     * True once a nonzero level has focused the map on a region; updateLevels clears it when every
     * input has gone quiet.
     */
    private boolean eventActive;
    /**
     * Set when the level falls below a nonzero currentLevel, so that a later rise above it can
     * re-arm the level-2 and level-3 alerts.
     */
    private boolean stageDropped;
    /**
     * loaderA fetches acmap images and loaderB shindo images, both with the normal timeouts;
     * loaderC gets the slow timeouts.
     */
    private ImageSource loaderC;
    private ImageSource loaderA;
    private ImageSource loaderB;
    private CellGrid stationIndex;
    private DistanceTracker distanceTracker;
    private LevelTracker levelTracker;
    /**
     * Reused pixel buffers, each one 352-wide, 400-high frame: gridA for shindo images and gridB
     * for acmap images.
     */
    private int[] gridA;
    private int[] gridB;
    private int selectedMode;
    /**
     * Seconds before the acmap latches may be released; an acmap alert sets it to 5 and each acmap
     * pass lowers it by the fetch interval.
     */
    private int eventCooldown;
    /**
     * Hold time in seconds after a level-1 shindo reading: set to 7, lowered by the fetch interval
     * each shindo pass, and while it is not negative the trackers and the level-1 latch are kept.
     */
    private int timerCountdown;
    /**
     * Counts of unsuspended stations at warning levels 1, 2 and 3, in slots 0, 1 and 2, replaced
     * on each shindo selection.
     */
    private int[] kindCounts;
    /**
     * lastSelectTime and lastUpdateSecond hold the origin second of the latest acmap and shindo
     * selections; the acmap path reruns updateLevels only when they are equal.
     */
    private long lastSelectTime;
    private long lastUpdateSecond;
    private long lastRunMillis;
    private long lastEventMillis;
    /**
     * Set when a shindo pass changes a station's shaking or reported state; while it is set, each
     * later pass more than 10 s after lastChangeMillis starts a NeighbourLinker.
     */
    boolean changed;
    long lastChangeMillis;
    private TimeTracker timeTracker;
    /**
     * Set by cancel; cancelA stops the shindo path and cancelB the acmap path, both mid-loop, and
     * the next fetch on that path resets its state and clears the flag.
     */
    private boolean cancelA;
    private boolean cancelB;

    private StationMap() {
        new Object();
        this.hasImage = false;
        this.imageLock = new Object();
        this.ready = false;
        this.hasCriticalStation = false;
        this.hasActiveStation = false;
        this.runKind = 0;
        this.intensityKind = 0;
        this.levelLock = new Object();
        this.eventB = false;
        this.eventC = false;
        this.triggeredA = false;
        this.triggeredB = false;
        this.triggeredC = false;
        this.eventActive = false;
        this.stageDropped = false;
        this.stationIndex = new CellGrid();
        this.distanceTracker = new DistanceTracker();
        this.levelTracker = new LevelTracker();
        this.gridA = new int[140800]; // 352 * 400 = 140800
        this.gridB = new int[140800]; // 352 * 400 = 140800
        // -1 means no mode has been chosen through setSelectedMode yet.
        this.selectedMode = -1;
        // Starts at 5, the same value an acmap alert sets, so the acmap latches cannot be released
        // until passes have drained it.
        this.eventCooldown = 5;
        // -1 means no level-1 hold; the update in applyGridToStations keeps lowering it only while
        // it is at least -1, so with an interval of 1 it settles at -2.
        this.timerCountdown = -1;
        this.kindCounts = new int[3];
        this.lastSelectTime = 0;
        this.lastUpdateSecond = 0;
        this.lastRunMillis = 0;
        this.lastEventMillis = 0;
        this.changed = false;
        this.lastChangeMillis = 0;
        this.timeTracker = new TimeTracker();
        this.cancelA = false;
        this.cancelB = false;

        // Only a capacity hint; the list starts empty and loadStations fills it.
        this.stations = new ArrayList<>(1742);
    }

    /**
     * Reads the station table and builds the Station2 list and cell index, then creates the three
     * image loaders and the home distances; fetch methods rely on this having run because the
     * loaders are made here.
     */
    public static void loadStations() {
        ClassLoader classloader = Thread.currentThread().getContextClassLoader();
        try {
            String stationsFileName = "Stations.csv";
            // Replay mode reads a different resource whose columns are laid out differently, as
            // the two branches below show.
            if (Main.replayMode) {
                stationsFileName = "StationsReplay.csv";
            }
            InputStream inputStream = classloader.getResourceAsStream(stationsFileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");

            // The romaji file is read one line per station row, in step with the CSV, so its line
            // order must match the CSV row order.
            InputStream inputStreamEnglishName = classloader.getResourceAsStream("StationsNamesRomaji.txt");
            InputStreamReader inputStreamReaderEnglishName = new InputStreamReader(inputStreamEnglishName, "UTF-8");

            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            BufferedReader bufferedReaderEnglishName = new BufferedReader(inputStreamReaderEnglishName);

            String stationsLine = null;
            int index = 0;
            int count = 0;

            while ((stationsLine = bufferedReader.readLine()) != null) {
                String station[] = stationsLine.split(";");
                String code, nameKn, nameHg, nameEg;
                int type, seisokuKbn;
                int displayPriority, areaCode;
                float labelX, labelY;
                int cellX, cellY, cellWidth, cellHeight;
                float estimatedIntensity;
                // In the replay layout most fields sit one column further left than in the live
                // layout; column 14 is read in both.
                if (Main.replayMode) {
                    code = station[0];
                    type = Integer.parseInt(station[0]);
                    seisokuKbn = Integer.parseInt(station[1]);
                    nameKn = station[3]; // Station Name
                    nameHg = bufferedReaderEnglishName.readLine(); // Romaji station name
                    nameEg = station[4]; // Station Name (alt)
                    displayPriority = Integer.parseInt(station[5]);
                    areaCode = Integer.parseInt(station[6]);
                    labelX = Float.parseFloat(station[7]);
                    labelY = Float.parseFloat(station[8]);
                    cellX = Integer.parseInt(station[9]);
                    cellY = Integer.parseInt(station[10]);
                    cellWidth = Integer.parseInt(station[11]);
                    cellHeight = Integer.parseInt(station[12]);
                    estimatedIntensity = Float.parseFloat(station[14]);
                } else {
                    code = station[0];
                    type = Integer.parseInt(station[1]);
                    seisokuKbn = Integer.parseInt(station[2]);
                    nameKn = station[4]; // Station Name
                    nameHg = bufferedReaderEnglishName.readLine(); // Romaji station name
                    nameEg = station[5]; // Station Name (alt)
                    displayPriority = Integer.parseInt(station[6]);
                    areaCode = Integer.parseInt(station[7]);
                    labelX = Float.parseFloat(station[8]);
                    labelY = Float.parseFloat(station[9]);
                    cellX = Integer.parseInt(station[10]);
                    cellY = Integer.parseInt(station[11]);
                    cellWidth = Integer.parseInt(station[12]);
                    cellHeight = Integer.parseInt(station[13]);
                    estimatedIntensity = Float.parseFloat(station[14]);
                }

                Station2 stationObject;
                try {
                    // Because && binds tighter than ||, replay mode keeps every row; otherwise the
                    // cell's far corner must lie inside the 352 by 400 map, e.g. cellX 340 with
                    // cellWidth 15 gives 355 and the row is dropped.
                    if (cellX + cellWidth < 352 && cellX + cellWidth >= 0 && cellY + cellHeight < 400
                            && cellY + cellHeight >= 0 || Main.replayMode) {
                        stationObject = new Station2(code, index, nameKn, nameHg, nameEg, areaCode, displayPriority,
                                cellX, cellY, cellWidth, cellHeight, labelY, labelX,
                                (type == 1 && seisokuKbn == 1) || Main.replayMode,
                                estimatedIntensity);
                        instance.stations.add(stationObject);
                        instance.stationIndex.addPoint(stationObject);
                    }
                } catch (UnsupportedOperationException uoe) {
                    uoe.printStackTrace();
                } catch (ClassCastException cce) {
                    cce.printStackTrace();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                }
                // index counts every row read, kept or dropped, so each station's index is its row
                // number in the file.
                index++;
                count++;
            }
            bufferedReader.close();
            bufferedReaderEnglishName.close();
            inputStream.close();
            inputStreamEnglishName.close();
            // Both shindo and acmap loaders take the server mode's normal timeouts; loaderC takes
            // the slow ones.
            instance.loaderA = new ImageSource(Forecaster.getConnectTimeout(Settings.getConfig().getServerMode()),
                    Forecaster.getReadTimeout(Settings.getConfig().getServerMode()));
            instance.loaderB = new ImageSource(Forecaster.getConnectTimeout(Settings.getConfig().getServerMode()),
                    Forecaster.getReadTimeout(Settings.getConfig().getServerMode()));
            instance.loaderC = new ImageSource(Forecaster.getSlowConnectTimeout(Settings.getConfig().getServerMode()),
                    Forecaster.getSlowReadTimeout(Settings.getConfig().getServerMode()));

            // stationCount is the number of rows read, dropped rows included; readGridFile sizes
            // its grids by it.
            instance.stationCount = count;
            // Runs only after the whole list is built, for stations whose neighbour index is not
            // -1.
            for (Station2 aStation : instance.stations) {
                if (aStation.getNeighborIndex() != -1) {
                    aStation.resolveNeighbors();
                }
            }

            // Fills each station's distance from the configured home point.
            resetStations();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the live list; this class locks on it while iterating, so other callers that iterate
     * it should do the same.
     */
    public static List getStations() {
        return instance.stations;
    }

    /**
     * Applies one shindo frame to every station, read either from a 352-wide ARGB pixel array or
     * from a float grid, and returns false only when cancelA stops the loop. Afterwards it updates
     * the nearest station, asks the lookup and theme to refresh, runs updateLevels, lowers the
     * level-1 hold and may start a NeighbourLinker.
     */
    private static boolean applyGridToStations(int[] image_array, float[] gridRaw, long originTime) {
        boolean markDirty = false;
        synchronized (instance.stations) {
            int j = 0;
            Iterator iterator = instance.stations.iterator();
            float[] hsb = new float[3];
            while (iterator.hasNext()) {
                Station2 station = (Station2) iterator.next();
                // A cancel returns before any of the post-loop updates, leaving levels and timers
                // untouched for this frame.
                if (instance.cancelA) {
                    return false;
                }

                // Each station is sampled at the far corner of its cell, the same point that
                // loadStations bounds-checked.
                int globalCoordX = station.getCellX() + station.getCellWidth();
                int globalCoordY = station.getCellY() + station.getCellHeight();
                int index = 0;

                // With a pixel array the station's own pixel is read; with a grid the entry at the
                // station's position in the list is used.
                if (image_array != null) {
                    index = globalCoordY * 352 + globalCoordX;
                } else {
                    index = j;
                }

                // Precedence makes this read as: not monitored, or else no usable pixel (absent,
                // 0, or one of the two listed values) and no nonzero grid value; either way the
                // station has no reading this frame.
                if (!station.isMonitored()
                        || (image_array == null || image_array[index] == 0 || image_array[index] == 0xFFFFFF || image_array[index] == 0xFF000000)
                                && (gridRaw == null || gridRaw[index] == 0)) {
                    // A shaking station decays one step per empty frame from the 5 set on its last
                    // reading, so after 10 empty frames it reaches -5 and is reset.
                    if (station.isMonitored()) {
                        if (station.isShaking()) {
                            station.setShakeCounter(station.getShakeCounter() - 1);
                            if (station.getShakeCounter() <= -5) {
                                station.resetShindo();
                                station.setShaking(false);
                                markDirty = true;
                            }
                        }
                    }
                } else {
                    if (!station.isShaking()) {
                        station.setShaking(true);
                        markDirty = true;
                    }
                    // Any reading restarts the decay at 5.
                    station.setShakeCounter(5);

                    float estimatedIntensity;
                    Color color;
                    if (image_array != null) {
                        // The pixel is split into red, green and blue and converted to HSB, which
                        // is what the intensity estimates take.
                        Color.RGBtoHSB((image_array[index] >> 16) & 0xFF, (image_array[index] >> 8) & 0xFF,
                                image_array[index] & 0xFF, hsb);
                        Intensity.estimateIntensity(hsb, index);
                        estimatedIntensity = (float) Station2.estimateIntensity(hsb);
                        color = new Color(image_array[index]);
                    } else {
                        // Grid values map linearly to intensity: 0.5 gives 0.5 * 10 - 3 = 2.0, and
                        // 1.0 gives 7.0.
                        estimatedIntensity = (gridRaw[index] * 10) - 3;
                        color = IntensityColors.forShindo(estimatedIntensity);
                    }

                    // Math.round gives an int and the division by 10 is integer division, so this
                    // keeps one decimal: 2.37 gives 237, then 23, then 2.3; 2.395 gives 240, then
                    // 24, then 2.4.
                    float intensityRounded = Math.round(estimatedIntensity * 100) / 10;
                    intensityRounded = intensityRounded / 10;
                    station.updateShindo(intensityRounded, originTime, color);
                    station.isSuspended();

                    if (!station.isSuspended() && intensityRounded > 0) {
                        station.getSlope();
                    }

                    // A station's first reading since it was last reset counts as a change.
                    if (!station.isReported()) {
                        markDirty = true;
                        station.markReported();
                    }
                }

                j++;
            }
        }

        // The nearest shaking station is recomputed only when some station changed state this
        // frame.
        if (markDirty) {
            Theme.setNearestStation(nearestActiveStation());
            instance.changed = true;
        }

        StationLookup.refresh();
        Theme.repaintStations();
        updateLevels(originTime, true);

        // Stops lowering once it is below -1, so a long quiet spell cannot drive it far negative.
        if (instance.timerCountdown >= -1) {
            instance.timerCountdown = instance.timerCountdown
                    - Forecaster.getIntervalSeconds(Settings.getConfig().getServerMode());
        }

        instance.lastRunMillis = System.currentTimeMillis();

        // Once a change is pending, each pass more than 10 s after lastChangeMillis starts a new
        // linker thread.
        if (instance.changed && (System.currentTimeMillis() - instance.lastChangeMillis) > 10000L) {
            NeighbourLinker linker = new NeighbourLinker();
            linker.start();
        }
        return true;
    }

    /**
     * Runs a shindo selection and turns its best station into the displayed level, then fires
     * shindo alerts through applyBest and clears the shindo latches as readings fall; mergeLevels
     * is passed to selection and also decides whether the time tracker is updated. Callers are the
     * shindo pass with true and the acmap pass with false.
     */
    private static void updateLevels(long originTime, boolean mergeLevels) {
        if (instance.cancelA) {
            return;
        }

        synchronized (instance.levelLock) {
            Station2 nearestStation = null;
            // When nothing is selected and both kinds, the event store and the level-1 hold are
            // all quiet, the trackers reset and any focused event is cleared.
            if ((nearestStation = selectBestStation(mergeLevels, originTime)) == null) {
                if (getMaxKind() == 0 && !EventStore.isEventActive() && instance.timerCountdown < 0) {
                    resetTrackers();
                    if (instance.eventActive) {
                        Theme.clearEvent();
                        instance.eventActive = false;
                    }
                }
            }

            byte bestLevel = 0;
            if (nearestStation != null) {
                bestLevel = nearestStation.getLevel();
            }

            // A rise above the held level after a drop re-arms the level-2 and level-3 alerts by
            // clearing their latches.
            if (bestLevel > instance.currentLevel && instance.stageDropped) {
                instance.eventB = false;
                instance.eventC = false;
                instance.stageDropped = false;
            }

            // Marks the first drop below a nonzero level; e.g. held at 3 with a best level of 1
            // sets stageDropped.
            if (instance.currentLevel > 0 && !instance.stageDropped && bestLevel < instance.currentLevel) {
                instance.stageDropped = true;
            }

            // While eventC is set a lower best level is ignored, so a held 3 stays 3; once eventC
            // clears below, the next pass takes the lower level.
            if (!instance.eventC || bestLevel >= instance.currentLevel) {
                instance.currentLevel = bestLevel;
            }

            Theme.setLevel(instance.currentLevel, instance.hasCriticalStation);
            clearStationIndex();
            Theme.refresh();

            // Alerts are decided only after the level has been set and displayed.
            applyBest(nearestStation);

            if (mergeLevels) {
                instance.timeTracker.update(originTime);
            }

            // Latches are released when the overall shindo kind falls below the kind they guard,
            // so the same alert can fire for a new rise.
            if (instance.eventC && instance.intensityKind < 3) {
                instance.eventC = false;
            }

            if (instance.eventB && instance.intensityKind < 2) {
                instance.eventB = false;
            }

            // The level-1 latch is released only when no level-2 latch is set, the shindo kind is
            // 0 and the level-1 hold has run out.
            if (!instance.eventB && instance.triggeredC && instance.intensityKind == 0 && instance.timerCountdown < 0) {
                instance.triggeredC = false;
            }
        }

        clearStationIndex();
        Theme.refresh();
    }

    /**
     * Fetches the shindo image named by areaCode through loaderB into gridA and applies it to the
     * stations. Results: OK after a completed pass, Other if the pass was cancelled or on index or
     * date-string errors, Timout on read or connect timeouts, ConnectionFailed on other I/O
     * errors, and H404 when no pixels were obtained.
     */
    public static FetchResult getPlaceholder(String areaCode, long originTime) {
        Image imageA = null;

        // Snapshot taken before the fetch, so hasImage is set below only if no other thread
        // changed it meanwhile.
        boolean localHasImage = instance.hasImage;
        // A pending cancel resets every shindo state and latch and all station shindo values
        // before this fetch proceeds.
        if (instance.cancelA) {
            instance.lastChangeMillis = 0;
            instance.timerCountdown = -1;
            instance.hasCriticalStation = false;
            instance.runKind = 0;
            instance.intensityKind = 0;
            instance.eventB = false;
            instance.eventC = false;
            instance.triggeredA = false;
            instance.triggeredB = false;
            instance.triggeredC = false;
            instance.eventActive = false;
            instance.levelTracker.reset();

            synchronized (instance.stations) {
                for (Station2 station : instance.stations) {
                    station.resetShindo();
                }
            }
            instance.stationIndex.clear();
            resetTrackers();
            instance.cancelA = false;
        }

        PixelGrabber pixelsA = null;
        // The catch order matters: FileNotFoundException, SocketTimeoutException, ConnectException
        // and MalformedURLException are all IOException subclasses and must come before the
        // general case.
        try {
            imageA = instance.loaderB.fetch(areaCode);
            // An all-white image surfaces here as FileNotFoundException from grabImagePixels,
            // which leaves imageA null and ends in H404.
            pixelsA = grabImagePixels(imageA, instance.gridA);
        } catch (FileNotFoundException e) {
            imageA = null;
        } catch (SocketTimeoutException ste) {
            System.err.println("Read Timeout");
            ste.printStackTrace();
            return FetchResult.Timout;
        } catch (ConnectException ce) {
            ce.printStackTrace();
            return FetchResult.Timout;
        } catch (IndexOutOfBoundsException ioobe) {
            ioobe.printStackTrace();
            return FetchResult.Other;
        } catch (MalformedURLException mue) {
            // A malformed address is logged and falls through with no pixels, which also ends in
            // H404.
            mue.printStackTrace();
        } catch (IOException ioe) {
            return FetchResult.ConnectionFailed;
        }

        boolean hasNewImage = imageA != null;
        // hasImage only goes from false to true, and only if it still matches the snapshot taken
        // before the fetch.
        synchronized (instance.imageLock) {
            if (!instance.hasImage && hasNewImage && instance.hasImage == localHasImage) {
                instance.hasImage = true;
            }
        }

        // When recording and saving are on, dated folders are created under data/ before the image
        // is written.
        if (Playback.isRecordingEnabled() && Playback.isSaveEnabled()) {
            try {
                // The folder name is the first 8 characters of the playback timestamp; a shorter
                // timestamp throws here and the call returns Other.
                String day = Playback.getTimestamp().substring(0, 8);
                Files.createDirectories(Paths.get("data/".concat(String.valueOf(day))));
                Files.createDirectories(Paths.get(new StringBuilder("data/").append(day).append("/jma_s").toString()));
                Files.createDirectories(Paths.get(new StringBuilder("data/").append(day).append("/acmap_s").toString()));
                Files.createDirectories(Paths.get(new StringBuilder("data/").append(day).append("/eew_json").toString()));
                Files.createDirectories(Paths.get(new StringBuilder("data/").append(day).append("/eew").toString()));
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (StringIndexOutOfBoundsException sioobe) {
                sioobe.printStackTrace();
                return FetchResult.Other;
            }
            if (imageA != null) {
                try {
                    // The fetched image is drawn into an ARGB BufferedImage so that ImageIO can
                    // write it as GIF, named after the last path segment of areaCode, e.g.
                    // a/b/c.gif is saved as c.gif.
                    BufferedImage copy = new BufferedImage(imageA.getWidth(null), imageA.getHeight(null),
                            BufferedImage.TYPE_INT_ARGB);
                    Graphics2D graphics = copy.createGraphics();
                    graphics.drawImage(imageA, null, null);
                    String[] parts = areaCode.split("/");
                    ImageIO.write(copy, "gif",
                            new File(new StringBuilder("data/").append(Playback.getTimestamp().substring(0, 8))
                                    .append("/jma_s/").append(parts[parts.length - 1]).toString()));
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    // A failed write is logged and reported but does not change the fetch result.
                    StorageAlert.reportWriteError();
                }
            }
        }

        // The pass runs only if pixels were grabbed and no cancel arrived during the fetch.
        if (pixelsA != null && !instance.cancelA) {
            if (applyGridToStations(instance.gridA, null, originTime)) {
                return FetchResult.OK;
            }
            return FetchResult.Other;
        }
        return FetchResult.H404;
    }

    /**
     * Loads a shindo image from a local file into gridA and applies it; unlike the fetch path
     * there is no all-white check. Returns false when the file cannot be read, grabbing fails or
     * is interrupted, or a cancel is pending.
     */
    public static boolean loadShindoFile(String path, long originTime) {
        // A pending cancel is simply cleared here, along with the replay state, rather than the
        // full reset done by getPlaceholder.
        if (instance.cancelA) {
            instance.cancelA = false;
            ShindoReplay.reset();
        }
        Image image = null;
        try {
            image = ImageIO.read(new File(path));
        } catch (FileNotFoundException e) {
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        if (image != null) {
            // Copies the top-left 352 by 400 pixels into gridA, one row every 352 ints.
            PixelGrabber pixels = new PixelGrabber(image, 0, 0, 352, 400, instance.gridA, 0, 352);
            image.flush();
            try {
                if (!pixels.grabPixels() || instance.cancelA) {
                    return false;
                }
                return applyGridToStations(instance.gridA, null, originTime);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                return false;
            }
        }
        return false;
    }

    // Reads two little-endian bytes per station; 0 means no value.
    private static float[] readGridFile(String path) throws IOException {
        new File(path);
        // One float per row in the station file. Each nonzero raw value v becomes (v - 1) / 65534,
        // so bytes 01 00 give 0.0, 00 80 give 0.5 and FF FF give 1.0.
        float[] grid = new float[instance.stationCount];
        try {
            BufferedInputStream stream = new BufferedInputStream(new FileInputStream(path));
            byte[] raw = new byte[instance.stationCount << 1];
            // A single read is made; grid entries not covered by the bytes read stay 0.
            stream.read(raw);
            stream.close();
            for (int i = 0; i < instance.stationCount; i++) {
                int value;
                if ((value = Byte.toUnsignedInt(raw[2 * i + 1]) << 8 | Byte.toUnsignedInt(raw[2 * i])) != 0) {
                    grid[i] = (value - 1) / 65534.0F;
                }
            }
            return grid;
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        }
        return grid;
    }

    /**
     * Applies a shindo grid file; unlike the image paths, a pending cancel is only cleared, with
     * no state reset.
     */
    public static boolean loadShindoGrid(String path, long originTime) {
        if (instance.cancelA) {
            instance.cancelA = false;
        }
        float[] grid = null;
        try {
            grid = readGridFile(path);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        if (grid != null) {
            return applyGridToStations(null, grid, originTime);
        }
        return false;
    }

    /**
     * Acmap counterpart of loadShindoGrid, clearing cancelB instead.
     */
    public static boolean loadAcmapGrid(String path, long originTime) {
        if (instance.cancelB) {
            instance.cancelB = false;
        }
        float[] grid = null;
        try {
            grid = readGridFile(path);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        if (grid != null) {
            return applyAcmapToStations(null, grid, originTime);
        }
        return false;
    }

    /**
     * Zeroes every station's acmap value and sets its arrival time to Long.MAX_VALUE, the same "no
     * arrival" value updateArrivalTimes uses.
     */
    public static void clearMarkers() {
        synchronized (instance.stations) {
            for (Station2 station : instance.stations) { // get rid of all markers
                station.setAcmapValue(0.0f);
                station.setArrivalTime(Long.MAX_VALUE);
            }
        }
    }

    /**
     * Applies one acmap frame to every station, read from gridB pixels or from a float grid, and
     * returns false only when cancelB stops the loop. It then runs an acmap selection, fires acmap
     * alerts, updates the display, manages the acmap latches and cooldown and stamps
     * lastEventMillis.
     */
    private static boolean applyAcmapToStations(int[] image_array, float[] gridRaw, long originTime) {
        float[] hsb = new float[3];
        float maxValue = 0.0F;
        Color maxColor = Color.BLUE;
        synchronized (instance.stations) {
            int j = 0;
            for (Station2 station : instance.stations) {
                if (instance.cancelB) {
                    return false;
                }
                int globalCoordX = station.getCellX() + station.getCellWidth();
                int globalCoordY = station.getCellY() + station.getCellHeight();
                // The pixel index is always computed, but it is only read when a pixel array was
                // given; grid input uses the running position j.
                int index = globalCoordY * 352 + globalCoordX;
                // A station reads only if it is monitored and has either a usable pixel (not 0 or
                // either of the two listed values) or a nonzero grid value.
                if (station.isMonitored() && (image_array != null && image_array[index] != 0
                        && image_array[index] != 0xFFFFFF && image_array[index] != 0xFF000000
                        || gridRaw != null && gridRaw[j] != 0.0F)) {
                    float value;
                    Color color;
                    if (image_array != null) {
                        Color.RGBtoHSB((image_array[index] >> 16) & 0xFF, (image_array[index] >> 8) & 0xFF,
                                image_array[index] & 0xFF, hsb);
                        value = (float) Station2.estimateAcmapValue(hsb, index);
                        color = new Color(image_array[index]);
                    } else {
                        // Grid values map logarithmically: 0.4 gives 10^(2 - 2) = 1.0, 1.0 gives
                        // 10^3 = 1000, and a value near 0 gives about 0.01.
                        value = (float) Math.pow(10.0, 5.0F * gridRaw[j] - 2.0F);
                        color = IntensityColors.forAcmap(value);
                    }
                    // Suspended stations never set the displayed maximum.
                    if (!station.isSuspended() && value > maxValue) {
                        maxValue = value;
                        maxColor = color;
                    }
                    // Count how long a strong reading stays exactly the same.
                    if (station.getAcmapValue() > 3.0F && value == station.getAcmapValue()) {
                        station.setStuckCount(station.getStuckCount() + 1);
                    } else {
                        station.setStuckCount(0);
                    }
                    // 60 identical readings in a row above 3.0 suspend the station;
                    // selectBestAcmapStation can lift the suspension only once the count is back
                    // below 60.
                    if (!station.isSuspended() && station.getStuckCount() >= 60) {
                        station.setSuspended(true);
                    }
                    station.updateAcmap(value, color);
                }
                j++;
            }
        }
        // When a best station is selected, the displayed maximum comes from it rather than from
        // the loop's own maximum.
        Station2 best;
        if ((best = selectBestAcmapStation(originTime)) != null) {
            maxValue = best.getAcmapValue();
            maxColor = best.getAcmapColor();
        }
        // The level-3 acmap latch is released as soon as the acmap kind falls below 3.
        if (instance.triggeredA && instance.runKind < 3) {
            instance.triggeredA = false;
        }
        clearStationIndex();
        Theme.refresh();
        if (!instance.cancelB && best != null) {
            // With the range option on, the alert follows the kind found within range; otherwise
            // it follows the best station's own acmap kind.
            if (Settings.getConfig().isAcmap3RangeEnabled()) {
                if (!instance.triggeredA && instance.hasActiveStation && instance.activeKind == 3) {
                    alertAcmapLevel3();
                }
            } else if (!instance.triggeredA && instance.hasActiveStation && best.getAcmapKind() == 3) {
                alertAcmapLevel3();
            }
            if (Settings.getConfig().isAcmap2RangeEnabled()) {
                if (!instance.triggeredA && !instance.triggeredB && instance.hasActiveStation
                        && instance.activeKind == 2) {
                    alertAcmapLevel2();
                }
            } else if (!instance.triggeredA && !instance.triggeredB && instance.hasActiveStation
                    && best.getAcmapKind() == 2) {
                alertAcmapLevel2();
            }
        }
        Theme.setAcmapLevel(maxValue, maxColor, instance.hasActiveStation);
        Theme.repaintStations();
        // Both acmap latches are released only when the acmap kind is 0, no level-2 shindo latch
        // is set, no station reads and the cooldown has run out.
        if ((instance.triggeredA || instance.triggeredB) && instance.runKind == 0 && !instance.eventB
                && !instance.hasActiveStation && instance.eventCooldown <= 0) {
            instance.triggeredA = false;
            instance.triggeredB = false;
        }
        // Like timerCountdown, it stops falling once below -1.
        if (instance.eventCooldown >= -1) {
            instance.eventCooldown -= Forecaster.getIntervalSeconds(Settings.getConfig().getServerMode());
        }
        if (!instance.initialized) {
            instance.initialized = true;
        }
        instance.lastEventMillis = System.currentTimeMillis();
        return true;
    }

    /**
     * Fetches the acmap image named by url through loaderA into gridB and applies it. A pending
     * cancel first resets the acmap state, latches and station acmap values. Results: H404 for a
     * missing or all-white image, Timout on timeouts, ConnectionFailed on other I/O errors, OK
     * after a completed pass, and Other otherwise, including a cancel or no pixels.
     */
    public static FetchResult fetchAcmapImage(String url, long originTime) {
        if (instance.cancelB) {
            instance.cancelB = false;
            instance.eventCooldown = 0;
            instance.hasActiveStation = false;
            instance.runKind = 0;
            instance.eventB = false;
            instance.eventC = false;
            instance.triggeredA = false;
            instance.triggeredB = false;
            instance.triggeredC = false;
            instance.eventActive = false;
            instance.levelTracker.reset();
            synchronized (instance.stations) {
                for (Station2 station : instance.stations) {
                    station.resetAcmap();
                }
            }
            instance.stationIndex.clear();
        }
        Image image = null;
        PixelGrabber pixels = null;
        try {
            image = instance.loaderA.fetch(url);
            pixels = grabImagePixels(image, instance.gridB);
        } catch (FileNotFoundException e) {
            return FetchResult.H404;
        } catch (SocketTimeoutException ste) {
            System.err.println("Read Timeout");
            return FetchResult.Timout;
        } catch (ConnectException ce) {
            ce.printStackTrace();
            return FetchResult.Timout;
        } catch (IndexOutOfBoundsException ioobe) {
            return FetchResult.Other;
        } catch (MalformedURLException mue) {
        } catch (IOException ioe) {
            return FetchResult.ConnectionFailed;
        }
        if (Playback.isRecordingEnabled() && Playback.isSaveEnabled() && image != null) {
            try {
                BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null),
                        BufferedImage.TYPE_INT_ARGB);
                Graphics2D graphics = copy.createGraphics();
                graphics.drawImage(image, null, null);
                // Saved as GIF under the day's acmap_s folder, named after the last path segment
                // of url.
                String[] parts = url.split("/");
                ImageIO.write(copy, "gif",
                        new File(new StringBuilder("data/").append(Playback.getTimestamp().substring(0, 8))
                                .append("/acmap_s/").append(parts[parts.length - 1]).toString()));
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        if (pixels != null && !instance.cancelB) {
            if (applyAcmapToStations(instance.gridB, null, originTime)) {
                return FetchResult.OK;
            }
            return FetchResult.Other;
        }
        return FetchResult.Other;
    }

    /**
     * Loads an acmap image from a local file into gridB and applies it; like loadShindoFile it
     * skips the all-white check and only clears a pending cancel.
     */
    public static boolean loadAcmapFile(String path, long originTime) {
        if (instance.cancelB) {
            instance.cancelB = false;
        }
        Image image = null;
        try {
            image = ImageIO.read(new File(path));
        } catch (IndexOutOfBoundsException ioobe) {
            ioobe.printStackTrace();
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        } catch (FileNotFoundException e) {
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        if (image != null) {
            PixelGrabber pixels = new PixelGrabber(image, 0, 0, 352, 400, instance.gridB, 0, 352);
            image.flush();
            try {
                if (!pixels.grabPixels() || instance.cancelB) {
                    return false;
                }
                return applyAcmapToStations(instance.gridB, null, originTime);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Computes each station's distance in metres from the configured home point; rerunning it
     * after the home setting changes keeps distance-based choices current.
     */
    public static void resetStations() {
        for (Station2 station : instance.stations) {
            station.setDistance((float) GeoDistance.meters(Settings.getConfig().getHomeLatitude(),
                    Settings.getConfig().getHomeLongitude(), station.getLatitude(), station.getLongitude()));
        }
    }

    /**
     * Converts a longitude and latitude to a 352 by 400 map pixel using one of two linear fits.
     * For 139.0 E, 35.0 N: floor(139 * 20.351 - 2617.7) + 1 = 212 and floor(35 * -24.538 + 1134.6)
     * + 1 = 276.
     */
    public static int[] toMapPixel(double longitude, double latitude) {
        int[] pixel = new int[2];
        int[] offset = new int[2];
        // Stations south-west of 30N / 130.5E use a separate mapping.
        if (latitude < 30.0 && longitude < 130.5) {
            // Inside the south-west area the row offset depends on latitude; e.g. 129.0 E, 28.0 N
            // gives floor(132.77) - 2 = 130 and floor(99.63) + 0 = 99.
            if (latitude > 27.222) {
                offset[0] = -2;
                offset[1] = 0;
            } else {
                offset[0] = -2;
                offset[1] = 3;
            }
        } else {
            offset[0] = 1;
            offset[1] = 1;
        }
        if (latitude < 30.0 && longitude < 130.5) {
            pixel[0] = (int) Math.floor(longitude * 20.399 - 2498.7) + offset[0];
            pixel[1] = (int) Math.floor(latitude * -24.494 + 785.46) + offset[1];
        } else {
            pixel[0] = (int) Math.floor(longitude * 20.351 - 2617.7) + offset[0];
            pixel[1] = (int) Math.floor(latitude * -24.538 + 1134.6) + offset[1];
        }
        return pixel;
    }

    /**
     * True when any neighbour reads an acmap value above 3.0; false for a station with no
     * neighbours.
     */
    private static boolean hasStrongNeighbor(Station2 station) {
        Iterator iterator = station.getNeighbors().iterator();
        while (iterator.hasNext()) {
            Neighbor neighbor = (Neighbor) iterator.next();
            if (neighbor.station.getAcmapValue() > 3.0F) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the closest station that is shaking, monitored and not suspended, or null if none is
     * within 1E07 m.
     */
    public static Station2 nearestActiveStation() {
        synchronized (instance.stations) {
            Station2 nearest = null;
            double minDistance = 1E07;
            for (Station2 station : instance.stations) {
                double distance;
                if (station.isShaking() && station.isMonitored() && !station.isSuspended()
                        && (distance = station.getDistance()) < minDistance) {
                    minDistance = distance;
                    nearest = station;
                }
            }
            return nearest;
        }
    }

    /**
     * Asks every station to update its display; this does not lock the station list.
     */
    public static void refreshStations() {
        for (Station2 station : instance.stations) {
            station.updateDisplay();
        }
    }

    /**
     * Scans every station once under the list lock: it finds the strongest reading, the highest
     * kind within the alert ranges, the stations at the top kind and the counts per warning level,
     * and it updates noise suspension. The results go into the instance fields, and the best
     * station, or null, is returned.
     */
    private static Station2 selectBestStation(boolean mergeLevels, long originTime) {
        Settings.getConfig();
        Station2 best = null;
        synchronized (instance.stations) {
            // Records the origin second, e.g. 1,234,567 ms gives 1234, for matching against the
            // acmap pass.
            long second = originTime / 1000L;
            instance.lastUpdateSecond = second;
            Iterator iterator = instance.stations.iterator();
            // Starting at -3.0 lets any reading above -3 become best; stations of category 1 are
            // never chosen.
            float maxValue = -3.0F;
            byte maxKind = 0;
            int rangeKind = 0;
            Station2 rangeStation = null;
            boolean critical = false;
            HashSet<Station2> set = new HashSet<>();
            int[] counts = new int[3];
            while (iterator.hasNext()) {
                Station2 station = (Station2) iterator.next();
                if (station.hasShindo(mergeLevels) && !station.isSuspended()) {
                    instance.distanceTracker.track(station);
                    station.setShindoNoise(0);
                    if (station.getShindoValue() > maxValue && station.getCategory() != 1) {
                        maxValue = station.getShindoValue();
                        best = station;
                    }
                    // Each range check fires only while rangeKind is below its own kind, so
                    // bestKind ends as the highest kind seen within its configured distance.
                    if (Settings.getConfig().isShindo1RangeEnabled() && station.getShindoKind() == 1
                            && station.getAlertDistance() <= Settings.getConfig().getShindo1RangeKm() * 1000.0F
                            && rangeKind <= 0) {
                        rangeKind = 1;
                        if (rangeStation == null || station.getShindoValue() > rangeStation.getShindoValue()) {
                            rangeStation = station;
                        }
                    }
                    if (Settings.getConfig().isShindo2RangeEnabled() && station.getShindoKind() == 2
                            && station.getAlertDistance() <= Settings.getConfig().getShindo2RangeKm() * 1000.0F
                            && 2 > rangeKind) {
                        rangeKind = 2;
                        if (rangeStation == null || station.getShindoValue() > rangeStation.getShindoValue()) {
                            rangeStation = station;
                        }
                    }
                    if (Settings.getConfig().isShindo3RangeEnabled() && station.getShindoKind() == 3
                            && station.getAlertDistance() <= Settings.getConfig().getShindo3RangeKm() * 1000.0F
                            && 3 > rangeKind) {
                        rangeKind = 3;
                        if (rangeStation == null || station.getShindoValue() > rangeStation.getShindoValue()) {
                            rangeStation = station;
                        }
                    }
                    if (station.getWarningLevel() >= 2) {
                        critical = true;
                    }
                } else {
                    // A non-reading station at level 2 or above gains noise while no event is
                    // active, capped at 20; at 20 it is suspended.
                    if (station.getLevel() >= 2 && !EventStore.isEventActive() && station.getShindoNoise() < 20) {
                        station.setShindoNoise(station.getShindoNoise() + 1);
                    }
                    if (station.getShindoNoise() >= 20) {
                        station.setSuspended(true);
                    }
                }
                // Collects the stations at the highest shindo kind, starting the set over whenever
                // a higher kind appears.
                if (station.getShindoKind() > 0 && station.getShindoKind() >= maxKind) {
                    if (station.getShindoKind() > maxKind) {
                        maxKind = station.getShindoKind();
                        set.clear();
                    }
                    set.add(station);
                }
                if (!station.isSuspended() && station.getWarningLevel() > 0) {
                    // Warning levels index counts from 1, so they must stay within 1 to 3 to fit
                    // its three slots.
                    counts[station.getWarningLevel() - 1]++;
                }
            }
            // A cancel returns null before any instance field is written.
            if (instance.cancelA) {
                return null;
            }
            instance.kindCounts = counts;
            // Stations are marked as peaks only when no station is at warning level 1 and at most
            // two are at levels 2 and 3 together.
            if (counts[1] + counts[2] <= 2 && counts[0] == 0) {
                for (Station2 station : set) {
                    station.markPeak();
                }
            }
            instance.intensityKind = maxKind;
            instance.bestKind = rangeKind;
            instance.bestStation = rangeStation;
            // A change in the combined kind updates the level tracker; the first nonzero kind also
            // focuses the map on the best station's region and opens an event.
            if (getMaxKind() != instance.levelTracker.level) {
                instance.levelTracker.setLevel(getMaxKind());
                if (maxKind > 0 && !instance.eventActive && best != null) {
                    instance.stationIndex.focus(best.getRegion());
                    Theme.focusRegion(best.getRegion(), 1);
                    instance.eventActive = true;
                }
            }
            // Any pass where the combined kind is 1 restarts the level-1 hold at 7.
            if (getMaxKind() == 1) {
                instance.timerCountdown = 7;
            }
            instance.levelTracker.setStations(set);
            instance.hasCriticalStation = critical;
            return best;
        }
    }

    /**
     * Acmap counterpart of selectBestStation: it picks the strongest unsuspended acmap station,
     * the highest kind within range and the top-kind set. It also raises or lowers acmap noise to
     * suspend or release stations, then reruns updateLevels when both passes share an origin
     * second.
     */
    private static Station2 selectBestAcmapStation(long originTime) {
        Station2 best = null;
        Settings.getConfig();
        synchronized (instance.stations) {
            instance.lastSelectTime = originTime / 1000L;
            Iterator iterator = instance.stations.iterator();
            float maxValue = 0.0F;
            boolean active = false;
            byte maxKind = 0;
            int rangeKind = 0;
            Station2 rangeStation = null;
            HashSet<Station2> set = new HashSet<>();
            while (iterator.hasNext()) {
                Station2 station = (Station2) iterator.next();
                float value = station.getAcmapValue();
                if (station.hasAcmap() && !station.isSuspended()) {
                    if (value > maxValue && station.getCategory() != 1) {
                        maxValue = value;
                        best = station;
                    }
                    if (Settings.getConfig().isAcmap2RangeEnabled() && station.getAcmapKind() == 2
                            && station.getAlertDistance() <= Settings.getConfig().getAcmap2RangeKm() * 1000.0F
                            && 2 > rangeKind) {
                        rangeKind = 2;
                        if (rangeStation == null || station.getAcmapValue() > rangeStation.getAcmapValue()) {
                            rangeStation = station;
                        }
                    }
                    if (Settings.getConfig().isAcmap3RangeEnabled() && station.getAcmapKind() == 3
                            && station.getAlertDistance() <= Settings.getConfig().getAcmap3RangeKm() * 1000.0F
                            && 3 > rangeKind) {
                        rangeKind = 3;
                        if (rangeStation == null || station.getAcmapValue() > rangeStation.getAcmapValue()) {
                            rangeStation = station;
                        }
                    }
                    active = true;
                } else {
                    // A high reading with no strong neighbour and no active event counts as noise,
                    // capped at 20.
                    if (value > 4.0F && !hasStrongNeighbor(station) && !EventStore.isEventActive()
                            && station.getAcmapNoise() < 20) {
                        station.setAcmapNoise(station.getAcmapNoise() + 1);
                    }
                    // A suspended, quiet station recovers one step of both noise counts per pass;
                    // from 20 it takes 16 passes to fall below 5 and be released.
                    if (station.isSuspended() && value < 1.0F && station.getLevel() <= 0) {
                        station.setAcmapNoise(station.getAcmapNoise() - 1);
                        station.setShindoNoise(station.getShindoNoise() - 1);
                    }
                    if (station.isSuspended() && station.getAcmapNoise() < 5 && station.getShindoNoise() < 5
                            && station.getStuckCount() < 60) {
                        station.setSuspended(false);
                    }
                    // A strong neighbour shows the readings are shared, so noise above 10 is
                    // forgiven.
                    if (!station.isSuspended() && station.getAcmapNoise() > 10 && hasStrongNeighbor(station)) {
                        station.setAcmapNoise(0);
                    }
                }
                if (station.getAcmapNoise() >= 20) {
                    station.setSuspended(true);
                }
                if (station.getAcmapKind() > 0 && station.getAcmapKind() >= maxKind) {
                    if (station.getAcmapKind() > maxKind) {
                        maxKind = station.getAcmapKind();
                        set.clear();
                    }
                    set.add(station);
                }
            }
            if (instance.cancelB) {
                return null;
            }
            instance.runKind = maxKind;
            instance.hasActiveStation = active;
            instance.activeKind = rangeKind;
            if (getMaxKind() != instance.levelTracker.level) {
                instance.levelTracker.setLevel(getMaxKind());
                if (maxKind > 0 && !instance.eventActive && best != null) {
                    instance.stationIndex.focus(best.getRegion());
                    Theme.focusRegion(best.getRegion(), 1);
                    instance.eventActive = true;
                }
            }
            instance.levelTracker.setStations(set);
        }
        // Reruns the shindo level logic only when this pass and the last shindo pass saw the same
        // origin second.
        if (instance.lastSelectTime == instance.lastUpdateSecond) {
            updateLevels(originTime, false);
        }
        return best;
    }

    /**
     * Positions of stations that have a shindo or acmap kind, plus highlighted stations when the
     * stage-1 minimum intensity is below 0.5.
     */
    public static Set getAlertPositions() {
        Set set = new HashSet<>();
        for (Station2 station : instance.stations) {
            // A station is skipped only when it has neither kind and is not a highlighted station
            // while the stage-1 minimum intensity is below 0.5.
            if (station.getAcmapKind() <= 0 && station.getShindoKind() <= 0
                    && (!station.isHighlighted() || !(Settings.getConfig().getMinIntensityStage1() < 0.5))) {
                continue;
            }
            set.add(new GeoPosition(station.getLatitude(), station.getLongitude()));
        }
        return set;
    }

    /**
     * Positions of unsuspended stations that are highlighted while the stage-1 minimum is below
     * 0.5, or that have acmap kind 1.
     */
    public static Set getQuietPositions() {
        Set set = new HashSet<>();
        for (Station2 station : instance.stations) {
            if (!station.isSuspended() && (station.isHighlighted() && Settings.getConfig().getMinIntensityStage1() < 0.5
                    || station.getAcmapKind() == 1)) {
                set.add(new GeoPosition(station.getLatitude(), station.getLongitude()));
            }
        }
        return set;
    }

    /**
     * Fires the acmap level-2 alert: it restarts the cooldown at 5, plays sound and sends a
     * notification as configured, latches triggeredB, and calls the alert handler if either output
     * is enabled.
     */
    private static void alertAcmapLevel2() {
        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        date.setTime(date.getTime() - Playback.getTimeOffset());
        instance.eventCooldown = 5;
        if (Settings.getConfig().isAcmap2SoundEnabled()) {
            Theme.playAlertSound();
        }
        if (Settings.getConfig().isAcmap2NotifyEnabled()) {
            Notifier.notifyAcmap2();
        }
        instance.triggeredB = true;
        if (Settings.getConfig().isAcmap2SoundEnabled() || Settings.getConfig().isAcmap2NotifyEnabled()) {
            AlertHandler.onAlert();
        }
    }

    /**
     * Same as alertAcmapLevel2 for level 3, but it latches triggeredA as well as triggeredB, which
     * blocks the level-2 alert until both are released.
     */
    private static void alertAcmapLevel3() {
        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        date.setTime(date.getTime() - Playback.getTimeOffset());
        instance.eventCooldown = 5;
        if (Settings.getConfig().isAcmap3SoundEnabled()) {
            Theme.playAlertSound();
        }
        if (Settings.getConfig().isAcmap3NotifyEnabled()) {
            Notifier.notifyAcmap3();
        }
        instance.triggeredB = true;
        instance.triggeredA = true;
        if (Settings.getConfig().isAcmap3SoundEnabled() || Settings.getConfig().isAcmap3NotifyEnabled()) {
            AlertHandler.onAlert();
        }
    }

    /**
     * Checks shindo alerts from the highest level down, using bestKind when the level's range
     * option is on and intensityKind otherwise. Level 3 sets every latch and level 2 sets eventB
     * and triggeredC, so a higher alert stops the lower ones in the same pass.
     */
    private static void applyBest(Station2 nearestStation) {
        if (Settings.getConfig().isShindo3RangeEnabled()) {
            if (!instance.eventC && instance.bestKind >= 3) {
                alertLevel3();
            }
        } else if (!instance.eventC && instance.intensityKind >= 3) {
            alertLevel3();
        }
        if (Settings.getConfig().isShindo2RangeEnabled()) {
            if (!instance.eventB && instance.bestKind == 2) {
                alertLevel2();
            }
        } else if (!instance.eventB && instance.intensityKind == 2) {
            alertLevel2();
        }
        if (Settings.getConfig().isShindo1RangeEnabled()) {
            if (!instance.triggeredC && instance.bestKind == 1) {
                alertLevel1();
                return;
            }
        } else if (!instance.triggeredC && instance.intensityKind == 1) {
            alertLevel1();
        }
    }

    /**
     * Fires only when neither higher latch nor its own latch is set, then latches triggeredC.
     */
    private static void alertLevel1() {
        if (!instance.eventB && !instance.triggeredC && !instance.eventC) {
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date();
            date.setTime(date.getTime() - Playback.getTimeOffset());
            if (Settings.getConfig().isShindo1NotifyEnabled()) {
                Notifier.notifyShindo1();
            }
            if (Settings.getConfig().isShindo1SoundEnabled()) {
                Theme.playAlertSound();
            }
            instance.triggeredC = true;
            if (Settings.getConfig().isShindo1SoundEnabled() || Settings.getConfig().isShindo1NotifyEnabled()) {
                AlertHandler.onAlert();
            }
        }
    }

    /**
     * Latches eventB and triggeredC, which also stops level-1 alerts until they are released.
     */
    private static void alertLevel2() {
        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        date.setTime(date.getTime() - Playback.getTimeOffset());
        if (Settings.getConfig().isShindo2NotifyEnabled()) {
            Notifier.notifyShindo2();
        }
        if (Settings.getConfig().isShindo2SoundEnabled()) {
            Theme.playAlertSound();
        }
        instance.eventB = true;
        instance.triggeredC = true;
        if (Settings.getConfig().isShindo2NotifyEnabled() || Settings.getConfig().isShindo2SoundEnabled()) {
            AlertHandler.onAlert();
        }
    }

    /**
     * Latches all three shindo latches, which stops every lower shindo alert until updateLevels
     * releases them.
     */
    private static void alertLevel3() {
        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        date.setTime(date.getTime() - Playback.getTimeOffset());
        if (Settings.getConfig().isShindo3NotifyEnabled()) {
            Notifier.notifyShindo3();
        }
        if (Settings.getConfig().isShindo3SoundEnabled()) {
            Theme.playAlertSound();
        }
        instance.triggeredC = true;
        instance.eventB = true;
        instance.eventC = true;
        if (Settings.getConfig().isShindo3SoundEnabled() || Settings.getConfig().isShindo3NotifyEnabled()) {
            AlertHandler.onAlert();
        }
    }

    public static boolean hasActiveStation() {
        return instance.hasActiveStation;
    }

    public static boolean hasCriticalStation() {
        return instance.hasCriticalStation;
    }

    /**
     * Returns the index's cell list, which clearStationIndex empties on every pass.
     */
    public static List getIndexedStations() {
        return instance.stationIndex.cells;
    }

    private static void clearStationIndex() {
        instance.stationIndex.clear();
    }

    public static DistanceTracker getDistanceTracker() {
        return instance.distanceTracker;
    }

    /**
     * Clears both the distance tracker and the level tracker, including the tracked level.
     */
    public static void resetTrackers() {
        instance.distanceTracker.clear();
        instance.levelTracker.reset();
    }

    /**
     * Sets each station's arrival time to the earliest P-wave arrival over all reports: origin
     * time plus travel time plus the event store's time offset. With no reports, every station
     * gets Long.MAX_VALUE.
     */
    public static void updateArrivalTimes() {
        List reports;
        if ((reports = EventStore.getReports()).size() > 0) {
            int size = reports.size();
            double[] latitudes = new double[size];
            double[] longitudes = new double[size];
            int[] depths = new int[size];
            long[] originTimes = new long[size];
            for (int i = 0; i < size; i++) {
                latitudes[i] = ((EarthquakeReport) reports.get(i)).getEpicenter().getLatitude();
                longitudes[i] = ((EarthquakeReport) reports.get(i)).getEpicenter().getLongitude();
                depths[i] = ((EarthquakeReport) reports.get(i)).getDepth();
                originTimes[i] = ((EarthquakeReport) reports.get(i)).getOriginTime().getTime();
            }
            long timeOffset = EventStore.getTimeOffset();
            synchronized (instance.stations) {
                for (Station2 station : instance.stations) {
                    long earliest = Long.MAX_VALUE;
                    for (int i = 0; i < size; i++) {
                        double distanceKm = GeoDistance.meters(station.getLatitude(), station.getLongitude(),
                                latitudes[i], longitudes[i]) / 1000.0;
                        long arrival;
                        // Only an earlier P arrival replaces the running minimum, so with several
                        // reports each station keeps the first wave to reach it.
                        if ((arrival = originTimes[i] + TravelTime.compute(depths[i], (float) distanceKm, WavePhase.P)
                                + timeOffset) < earliest) {
                            earliest = arrival;
                            TravelTime.compute(((EarthquakeReport) reports.get(i)).getDepth(), (float) distanceKm,
                                    WavePhase.S);
                        }
                    }
                    station.setArrivalTime(earliest);
                }
            }
            clearStationIndex();
            return;
        }
        synchronized (instance.stations) {
            for (Station2 station : instance.stations) {
                station.setArrivalTime(Long.MAX_VALUE);
            }
        }
    }

    /**
     * Clears the first-image and first-acmap-pass flags so that the next fetches are treated as
     * the first again.
     */
    public static void resetImageState() {
        instance.hasImage = false;
        instance.initialized = false;
    }

    public static void markReady() {
        instance.ready = true;
    }

    public static boolean isReady() {
        return instance.ready;
    }

    /**
     * Returns the larger of the acmap kind and the shindo kind, e.g. 2 when they are 1 and 2.
     */
    public static int getMaxKind() {
        if (instance.runKind > instance.intensityKind) {
            return instance.runKind;
        }
        return instance.intensityKind;
    }

    public static java.util.List getLevelStations() {
        return instance.levelTracker.members;
    }

    public static int getLevelKind() {
        return instance.levelTracker.level;
    }

    /**
     * Rebuilds all three loaders, then restarts time synchronisation.
     */
    public static void recreateLoaders() {
        resetLoaders();
        TimeSync.startSync();
    }

    /**
     * Builds fresh loaders with the timeouts of the current server mode, so a change of server
     * mode takes effect here.
     */
    public static void resetLoaders() {
        if (instance.loaderA != null) {
            // The old loaders are closed before being replaced. recreateLoaders does this and
            // also resets Clock.
            instance.loaderA.close();
        }

        if (instance.loaderB != null) {
            instance.loaderB.close();
        }

        if (instance.loaderC != null) {
            instance.loaderC.close();
        }

        instance.loaderA = new ImageSource(Forecaster.getConnectTimeout(Settings.getConfig().getServerMode()),
                Forecaster.getReadTimeout(Settings.getConfig().getServerMode()));
        instance.loaderB = new ImageSource(Forecaster.getConnectTimeout(Settings.getConfig().getServerMode()),
                Forecaster.getReadTimeout(Settings.getConfig().getServerMode()));
        instance.loaderC = new ImageSource(Forecaster.getSlowConnectTimeout(Settings.getConfig().getServerMode()),
                Forecaster.getSlowReadTimeout(Settings.getConfig().getServerMode()));
    }

    /**
     * Stores the mode and tells the theme to update for it.
     */
    public static void setSelectedMode(int mode) {
        instance.selectedMode = mode;
        Theme.updateSelectedMode();
    }

    public static int getSelectedMode() {
        return instance.selectedMode;
    }

    /**
     * Returns the array itself; each shindo selection replaces it with a new one rather than
     * filling it in place.
     */
    public static int[] getKindCounts() {
        return instance.kindCounts;
    }

    public static boolean isEventActive() {
        return instance.eventActive;
    }

    /**
     * Clears the marker on every station, under the list lock.
     */
    public static void resetMarkers() {
        synchronized (instance.stations) {
            for (Station2 station : instance.stations) { // get rid of all markers
                station.clearMarker();
            }
        }
    }

    public static long getLastRunMillis() {
        return instance.lastRunMillis;
    }

    public static long getLastEventMillis() {
        return instance.lastEventMillis;
    }

    // An image that is entirely white is treated as missing.
    @SneakyThrows
    private static PixelGrabber grabImagePixels(Image image, int[] bucket) {
        // Grabs a 352 by 400 image into bucket and returns the grabber, or null when there is no
        // image, grabbing fails or is interrupted. SneakyThrows lets the undeclared
        // FileNotFoundException below reach callers, which map it to H404.
        PixelGrabber pixels = null;
        if (image != null) {
            pixels = new PixelGrabber(image, 0, 0, 352, 400, bucket, 0, 352);
            image.flush();
            try {
                if (pixels.grabPixels()) {
                    boolean identical = true;
                    // Scans all 140800 pixels but stops at the first one that differs.
                    for (int i = 0; i < 140800; i++) {
                        if (bucket[i] != 0x00FFFFFF) {
                            identical = false;
                            break;
                        }
                    }

                    if (identical) {
                        throw new FileNotFoundException();
                    }
                    return pixels;
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
        return null;
    }

    public static long getLastUpdateSecond() {
        return instance.lastUpdateSecond;
    }

    public static long getLastSelectTime() {
        return instance.lastSelectTime;
    }

    /**
     * Only flags both paths; each path does its reset on its next fetch or stops its current loop
     * at the next station.
     */
    public static void cancel() {
        instance.cancelB = true;
        instance.cancelA = true;
    }
}
