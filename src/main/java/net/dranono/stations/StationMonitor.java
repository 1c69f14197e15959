/*
 * Samples a fixed list of seismic stations from two 352 x 400 monitor frames, an intensity frame
 * and an acceleration frame, or from per-station 16-bit value files in replay mode. The frames
 * become levels and accelerations, and these raise tiered alerts. All state lives in one eagerly
 * built instance, and loadStations must fill its station list, point set and loaders before any
 * update runs. Intensity frames pass through updateFromPixels and then tick. Acceleration frames
 * pass through updateAcmapFromPixels and selectPrimaryAcmap. Both paths share the issued-alert
 * flags, the countdown and cooldown counters, and the two max-level fields.
 */
package net.dranono.stations;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import app.triangulation.DelaunayTriangulator;
import app.triangulation.Triangle2D;
import app.triangulation.TriangulationException;
import app.triangulation.Vector2D;
import net.dranono.app.AlertSounds;
import net.dranono.app.FetchResult;
import net.dranono.app.Main;
import net.dranono.app.ScaleUtil;
import net.dranono.app.Settings;
import net.dranono.app.TimeSync;
import net.dranono.app.ColorUtil;
import net.dranono.map.MapCell;
import net.dranono.map.MapHelper;
import net.dranono.logging.ErrorLogger;
import net.dranono.history.QuakeHistory;
import net.dranono.seismic.WaveType;
import net.dranono.quake.EventStore;
import net.dranono.quake.QuakeEvent;
import net.dranono.quake.TravelTimes;
import net.dranono.window.MainFrame;

import org.jxmapviewer.util.GeoDistance;
import org.jxmapviewer.viewer.GeoPosition;

public final class StationMonitor {
    /**
     * Raw list of SeismicStation in CSV order, kept or dropped by loadStations. The per-station
     * loops synchronize on this list, so it doubles as the station lock.
     */
    private ArrayList stations;
    /**
     * Highest intensity level that tick holds on to. A lower level replaces it only while
     * severeIssued is false.
     */
    private int peakLevel;
    /** Initialization completion flag */
    private boolean initialized;
    /**
     * Set under dataLock by fetchJmaImage when a frame arrives, and cleared again by
     * clearDataFlags.
     */
    private boolean hasNewData;
    private final Object dataLock;
    /**
     * Written only by requestReset and read only by isResetPending. Neither resetPending nor
     * resetRequested depends on it.
     */
    private boolean dataLoaded;
    /**
     * True after an intensity pass in which some active, unpaused station had mode 2 or more.
     */
    private boolean hasRecentEvent;
    /**
     * True after an acceleration pass in which at least one station was locked and not paused.
     */
    private boolean hasActiveAlert;
    /**
     * Highest alpha state (2 or 3) found within its tier's distance limit in the last acceleration
     * pass, or 0 when none was found.
     */
    private int activeAlertLevel;
    /**
     * Highest beta tier (1 to 3) found within its tier radius in the last intensity pass, or 0.
     * applyAlertLevels reads it when a tier's distance setting is enabled.
     */
    private int alertStationCount;
    /**
     * Station that first raised the highest beta tier in the last intensity pass.
     */
    private SeismicStation leadStation;
    /**
     * Highest alpha state from the last acceleration pass. maxAlertLevel combines it with
     * maxLevelPrev.
     */
    private int maxLevelNow;
    /**
     * Highest beta state from the last intensity pass. tick and applyAlertLevels use it to raise
     * and clear the intensity alert flags.
     */
    private int maxLevelPrev;
    /**
     * Held for the whole of tick, so two passes never interleave their alert decisions.
     */
    private final Object mapLock;
    private boolean warningIssued;
    private boolean severeIssued;
    private boolean pgaWarningIssued;
    private boolean pgaAlertIssued;
    private boolean advisoryIssued;
    private boolean eewSent;
    private boolean levelDropped;
    /**
     * Created in loadStations, and replaced by refreshLoaders and reloadLoaders whenever the
     * server mode's timeouts must change.
     */
    private ImageLoader eewLoader;
    private ImageLoader jmaLoader;
    private ImageLoader acmapLoader;
    private PointSet pointSet;
    private EstimateTracker estimateTracker;
    private AlertTracker alertTracker;
	/**
	 * Number of CSV lines read, dropped stations included. It sizes the per-station arrays in
	 * readIntensityFile.
	 */
	private int stationTotal;
    /**
     * Row-major buffers of 352 x 400 = 140800 ARGB ints. Pixel (x, y) sits at index y * 352 + x.
     */
    private int[] jmaPixels;
    private int[] acmapPixels;
    /**
     * -1 means no event has been recorded yet.
     */
    private int lastEventId;
    /**
     * Set to 5 when a top or warning alert is raised and lowered by tickStep on each acmap pass;
     * the two acceleration alert flags clear only once it is at or below 0.
     */
    private int countdown;
    /**
     * Set to 7 by selectPrimary while the combined alert level is 1. Each intensity pass lowers it
     * by tickStep, and tick resets tracking only once it is negative.
     */
    private int cooldown;
    /**
     * Counts of unpaused stations by mode, where index 0 holds mode 1. A fresh array replaces it
     * on every intensity pass.
     */
    private int[] levelCounts;
    /**
     * Pass times in whole seconds. selectPrimaryAcmap calls tick only when both fall in the same
     * second.
     */
    private long lastAcmapScan;
    private long lastIntensityScan;
    private long lastUpdateMillis;
    private long lastDrawMillis;
    /**
     * Set when a station changes in an intensity pass. updateStationPairs clears it when it
     * rebuilds links.
     */
    private boolean dirty;
    private long lastPruneMillis;
    private Clusterer clusterer;
    /**
     * Set by requestAcmapReset. fetchJmaImage clears it after wiping the intensity-side state, and
     * until then the intensity loops abort.
     */
    private boolean resetPending;
    /**
     * Acceleration-side counterpart of resetPending, cleared by fetchAcmapImage,
     * updateFromAcmapFile or loadAcmapImageFile.
     */
    private boolean resetRequested;
    
    /**
     * Built eagerly at class load, so every static method can use it before loadStations has run.
     */
    private static StationMonitor instance = new StationMonitor();
    
    private StationMonitor() {
    	peakLevel = 0;
    	stationTotal = 0;
    	initialized = false;
    	new Object();
    	hasNewData = false;
        dataLock = new Object();
        dataLoaded = false;
        hasRecentEvent = false;
        hasActiveAlert = false;
        maxLevelNow = 0;
        maxLevelPrev = 0;
        mapLock = new Object();
        warningIssued = false;
        severeIssued = false;
        pgaWarningIssued = false;
        pgaAlertIssued = false;
        advisoryIssued = false;
        eewSent = false;
        levelDropped = false;
        pointSet = new PointSet();
        estimateTracker = new EstimateTracker();
        alertTracker = new AlertTracker();
        jmaPixels = new int[140800];
        acmapPixels = new int[140800];
        lastEventId = -1;
        // Starts at 5, so the acceleration alert flags cannot clear until a few passes have
        // lowered it.
        countdown = 5;
        cooldown = -1;
        levelCounts = new int[3];
        this.lastAcmapScan = 0;
        this.lastIntensityScan = 0;
        this.lastUpdateMillis = 0;
        this.lastDrawMillis = 0;
        this.dirty = false;
        this.lastPruneMillis = 0;
        this.clusterer = new Clusterer();
        this.resetPending = false;
        this.resetRequested = false;
    	// The capacity is only a size hint; loadStations adds one entry per kept CSV line.
    	stations = new ArrayList(1742);
    }
    
    /**
     * Reads the station CSV (the replay CSV in replay mode) together with the romaji names file.
     * The names file is read one line per CSV line, so both files must list stations in the same
     * order. The loaders are created here, so this must run before any update.
     */
    public static void loadStations() {
    	// Both resources come from the context class loader, and the CSV and the romaji file are
    	// read line for line in step.
    	ClassLoader cl = Thread.currentThread().getContextClassLoader();
    	try {
    		String filename = "Stations.csv";
    		if(Main.replayMode) {
    			filename = "StationsReplay.csv";
    		}
    		InputStream csvStream = cl.getResourceAsStream(filename);
        	InputStreamReader ir = new InputStreamReader(csvStream, "UTF-8");
        	InputStream textStream = cl.getResourceAsStream("StationsNamesRomaji.txt");
    		InputStreamReader tr = new InputStreamReader(textStream, "UTF-8");
    		BufferedReader br = new BufferedReader(ir);
    		BufferedReader nr = new BufferedReader(tr);
    		String line;
    		// i counts CSV lines for stationTotal. k is the index handed to each station, and it
    		// advances for dropped lines as well, so kept stations can have gaps in their indices.
    		int i, k, offsetX, offsetY;
        	i = 0;
        	k = 0;
			while((line = br.readLine()) != null) {
				float factor = 0;
				// Fields are semicolon separated. Replay and live files use different column
				// layouts, so every index below depends on the mode.
				String[] token = line.split(";");
				String key;
				int t;
				int f;
				String name;
				String romaji;
				String region;
				int coord;
				int pri;
				float lat;
				float lon;
				int x;
				int y;
				// In replay the key is column 0, which is also parsed as t, and the factor comes
				// from column 14. In live mode the key is column 14 and the factor stays 0.
				if(Main.replayMode){
					key = token[0];
					t = Integer.parseInt(token[0]);
					f = Integer.parseInt(token[1]);
					name = token[3];
					romaji = nr.readLine();
					region = token[4];
					coord = Integer.parseInt(token[5]);
					pri = Integer.parseInt(token[6]);
					lon = Float.parseFloat(token[7]);
					lat = Float.parseFloat(token[8]);
					x = Integer.parseInt(token[9]);
					y = Integer.parseInt(token[10]);
					offsetX = Integer.parseInt(token[11]);
					offsetY = Integer.parseInt(token[12]);
					factor = Float.parseFloat(token[14]);
				}else{
					key = token[14];
					t = Integer.parseInt(token[1]);
					f = Integer.parseInt(token[2]);
					name = token[4];
					romaji = nr.readLine();
					region = token[5];
					coord = Integer.parseInt(token[6]);
					pri = Integer.parseInt(token[7]);
					lon = Float.parseFloat(token[8]);
					lat = Float.parseFloat(token[9]);
					x = Integer.parseInt(token[10]);
					y = Integer.parseInt(token[11]);
					offsetX = Integer.parseInt(token[12]);
					offsetY = Integer.parseInt(token[13]);
				}
				// Exceptions from building or storing one station are printed and that line is
				// skipped. A number that fails to parse above throws outside this block.
				try{
					// Outside replay mode a station is kept only if x + offsetX lies in 0..351 and y + offsetY
					// in 0..399. For example, x 340 with offsetX 15 gives 355, so that station is
					// dropped.
					if(((x + offsetX < 352 && x + offsetX >= 0) && (y + offsetY < 400 &&  y + offsetY >= 0)) || Main.replayMode){
						// A station is in use when t and f are both 1, and always in replay mode.
						SeismicStation vessel = new SeismicStation(key, k, name, romaji, region, pri, coord, x, y, offsetX, offsetY, lat, lon, t == 1 && f == 1 || Main.replayMode, factor);
	        			instance.stations.add(vessel);
	        			instance.pointSet.add(vessel);
					}
				}catch (UnsupportedOperationException ex) {
					ex.printStackTrace();
				} catch (ClassCastException ex1) {
					ex1.printStackTrace();
				} catch (NullPointerException ex2) {
					ex2.printStackTrace();
				} catch (IllegalArgumentException ex3) {
					ex3.printStackTrace();
				}
    			// Both counters advance for every line, kept or not, so stationTotal equals the
    			// CSV line count.
    			k++;
    			i++;
        	}
			br.close();
			nr.close();
			csvStream.close();
			textStream.close();

			// The loaders are created only after the stations exist, with connect and read
			// timeouts chosen for the current server mode.
			instance.jmaLoader = new ImageLoader(RealtimeImages.connectTimeout(Settings.getConfig().getServerMode()),
			        RealtimeImages.readTimeout(Settings.getConfig().getServerMode()));
			instance.acmapLoader = new ImageLoader(RealtimeImages.connectTimeout(Settings.getConfig().getServerMode()),
			        RealtimeImages.readTimeout(Settings.getConfig().getServerMode()));
			instance.eewLoader = new ImageLoader(RealtimeImages.eewConnectTimeout(Settings.getConfig().getServerMode()),
			        RealtimeImages.eewReadTimeout(Settings.getConfig().getServerMode()));
			// In replay mode every line is kept, so a station's list position matches its position
			// in the value files that readIntensityFile reads.
			instance.stationTotal = i;

			// The in-use state of grouped stations (group id other than -1) is refreshed only once
			// the whole list is built.
			for (Iterator<SeismicStation> it = instance.stations.iterator(); it.hasNext();) {
    			SeismicStation s = it.next();
    			if(s.getGroupId() != -1){
    				s.updateInUse();
    			}
    		}
			// Distances from the home location are needed by findNearestActive and by the tier
			// radius checks.
			recomputeDistances();
		}catch (IOException ex) {
			ex.printStackTrace();
		}
    }
    
    /**
     * Returns the live list rather than a copy. Code that iterates it should synchronize on it, as
     * this class does.
     */
    public static List getStations(){
    	return instance.stations;
    }

	/**
	 * Applies one intensity frame from either a pixel array or per-station values in 0..1, one of
	 * which must be non-null. It returns false only when a reset becomes pending during the
	 * station loop; a full pass returns true even when no station changed.
	 */
	private static boolean updateFromPixels(int[] pixels, float[] intensities, long now) {
		boolean changed = false;
		int j = 0;
		synchronized (instance.stations) {
			Iterator<SeismicStation> i = instance.stations.iterator();
			float hsb[] = new float[3];
			while (i.hasNext()) {
				SeismicStation vessel = i.next();
				if (instance.resetPending) {
					return false;
				}
				// Grid position plus pixel offset gives the sampled pixel, which must fall inside the 352 x
				// 400 frame or the array index fails.
				int px = vessel.getGridX() + vessel.getOffsetX();
				int py = vessel.getGridY() + vessel.getOffsetY();
				// Without pixels, p is the station's list position, so the value array is indexed
				// per station rather than per pixel.
				int p = j;
				if(pixels != null){
					p = py * 352 + px;
				}
				// A pixel counts as a reading unless it is 0, 0xffffff or opaque black. In the
				// value array, 0 means no reading.
				if (vessel.isInUse() && ((pixels != null && pixels[p] != 0 && pixels[p] != 0xffffff && pixels[p] != 0xff000000)
						|| (intensities != null && intensities[p] != 0f))) {
					if (!vessel.isShaking()) {
						vessel.setShaking(true);
						changed = true;
					}
					// Each reading sets the timer back to 5. Without readings it drops by one per
					// pass, and the station resets when it reaches -5, which takes ten quiet
					// passes.
					vessel.setTimer(5);
					float value = 0;
					Color color;
					if(pixels != null){
						Color.RGBtoHSB((pixels[p] >> 16) & 0xff, (pixels[p] >> 8) & 0xff, pixels[p] & 0xff, hsb);
						ColorUtil.computeIntensity(hsb, p);
						value = (float) SeismicStation.fitValue(hsb);
						color = new Color(pixels[p]);
					}else{
						// Values map onto the level scale as value * 10 - 3, so 0.5 gives 2.0 and
						// 0 would give -3.
						value = intensities[p] * 10 - 3;
						color = ColorRamp.colorFor(value);
					}
					// Rounds to hundredths, then keeps one decimal by integer division, which
					// truncates toward zero. For example, 2.37 gives 237, then 23, then 2.3, and
					// -0.37 gives -0.3.
					float level = Math.round(value * 100f) / 10 / 10f;
					vessel.updateLevel(level, now, color);
					vessel.isPaused();
					if (vessel.isPaused() || level <= 0f) {
					} else {
						vessel.getSlope();
					}
					// Marking the station dirty counts as a change once per station, until its
					// flag is cleared elsewhere.
					if (!vessel.isDirty()) {
						changed = true;
						vessel.markDirty();
					}
				} else if (vessel.isInUse() && vessel.isShaking()) {
					// A shaking station without a reading counts down rather than stopping at
					// once, so brief gaps do not drop it.
					vessel.setTimer(vessel.getTimer() - 1);
					if (vessel.getTimer() <= -5) {
						vessel.reset();
						vessel.setShaking(false);
						changed = true;
					}
				}
				j++;
			}
		}
		// Any start, stop or newly dirty station updates the nearest-station display and allows a
		// throttled link rebuild.
		if (changed) {
			MainFrame.showNearestStation(findNearestActive());
			instance.dirty = true;
		}
		// Cells are reset, links rebuilt and maps repainted before tick, so tick's alert decisions
		// see the updated stations.
		MapHelper.resetCells();
		instance.updateStationPairs();
		MainFrame.repaintMaps();
		tick(now, true);
        // The cooldown keeps falling by tickStep until it drops below -1. With a step of 1, 7
        // reaches -1 after eight passes and stops at -2 after the ninth.
        if (instance.cooldown >= -1) {
            instance.cooldown -= RealtimeImages
                    .tickStep(Settings.getConfig().getServerMode());
        }
		instance.lastUpdateMillis = System.currentTimeMillis();
		return true;
	}

	/**
	 * Runs one intensity alert step under mapLock. The acmap argument is passed on to
	 * selectPrimary and decides whether the clusterer updates.
	 */
	private static void tick(long now, boolean acmap) {
		if (instance.resetPending) {
			return;
		}
		synchronized (instance.mapLock) {
			SeismicStation primary = selectPrimary(acmap, now);
			int maxLevel = 0;
			// With no primary station, tracking resets only when no alert level remains, no
			// early warning is in force and the cooldown has run out. A sent EEW marker then triggers one main-map
			// refresh.
			if (primary == null) {
				if (maxAlertLevel() == 0 && ! EventStore.isEewInForce()) {
					if (instance.cooldown < 0) {
						resetTracking();
						if (instance.eewSent) {
							MainFrame.refreshMainMap();
							instance.eewSent = false;
						}
					}
				}
			} else {
				maxLevel = primary.getIntensityLevel();
			}
			// A rise above the held peak after a drop clears the warning and severe flags, so
			// those notifications can sound again.
			if (maxLevel > instance.peakLevel) {
				if (instance.levelDropped) {
					instance.warningIssued = false;
					instance.severeIssued = false;
					instance.levelDropped = false;
				}
			}
			// A fall below the held peak is recorded once, as levelDropped, until the next rise
			// clears it.
			if (instance.peakLevel > 0 && instance.levelDropped == false) {
				if (maxLevel < instance.peakLevel) {
					instance.levelDropped = true;
				}
			}
			// While a severe alert stands, a lower level does not replace the peak. For example,
			// with severe issued at peak 3 and a new level of 1, the peak stays 3.
			if (instance.severeIssued == false || maxLevel >= instance.peakLevel) {
				instance.peakLevel = maxLevel;
			}
			MainFrame.setSideColor(instance.peakLevel, instance.hasRecentEvent);
			// Points are cleared and the map refreshed before alerts, and again after the lock is
			// released.
			instance.clearPoints();
			MainFrame.refreshMap();
			applyAlertLevels(primary);
			if (acmap) {
				instance.clusterer.update(now);
			}
			// Flags clear in tiers from the last intensity maximum: severe below 3, warning below
			// 2, and advisory only at 0 with the cooldown negative and the warning already clear.
			if (instance.severeIssued && instance.maxLevelPrev < 3) {
				instance.severeIssued = false;
			}

			if (instance.warningIssued == true && instance.maxLevelPrev < 2) {
				instance.warningIssued = false;
			}
			if (instance.warningIssued == false) {
				if (instance.advisoryIssued == true) {
					if (instance.maxLevelPrev == 0 && instance.cooldown < 0) {
						instance.advisoryIssued = false;
					}
				}
			}
		}
		instance.clearPoints();
		MainFrame.refreshMap();
	}
	
    /**
     * Loads the intensity frame at the given time path, processes it and returns OK, Timout,
     * ConnectionFailed, H404 or Other. In simulated history mode it also saves the frame under a
     * per-day folder.
     */
    public static FetchResult fetchJmaImage(String time, long now) {
        Image image = null;
        // Snapshot taken before loading, so that hasNewData changes only if no one else set it
        // during the fetch.
        boolean hadNewData = instance.hasNewData;

        // A pending reset wipes the intensity and alert state and the point set before this frame
        // is used. resetRequested stays set for the next acceleration fetch.
        if (instance.resetPending) {
            instance.lastPruneMillis = 0;
            instance.cooldown = -1;
            instance.hasRecentEvent = false;
            instance.maxLevelNow = 0;
            instance.maxLevelPrev = 0;
            instance.warningIssued = false;
            instance.severeIssued = false;
            instance.pgaWarningIssued = false;
            instance.pgaAlertIssued = false;
            instance.advisoryIssued = false;
            instance.eewSent = false;
            instance.alertTracker.clear();
            synchronized (instance.stations) {
                Iterator<SeismicStation> it = instance.stations.iterator();
                while (it.hasNext()) {
                    SeismicStation s = it.next();
                    s.reset();
                }
            }
            instance.pointSet.clear();
            instance.resetTracking();
            instance.resetPending = false;
        }
        PixelGrabber pg = null;
        try {
            image = instance.jmaLoader.loadImage(time);
            pg = grabPixels(image, instance.jmaPixels);
        } catch (FileNotFoundException e) {
            // Also reached when grabPixels rejects an all-white frame. pg then stays null, and the
            // frame ends as H404.
            image = null;
        } catch (SocketTimeoutException e) {
            System.err.println("Read Timeout");
            e.printStackTrace();
            return FetchResult.Timout;
        } catch (ConnectException e) {
            e.printStackTrace();
            return FetchResult.Timout;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return FetchResult.Other;
        } catch (MalformedURLException e) {
            // A malformed path is printed and falls through with pg null, so the result is H404.
            e.printStackTrace();
        } catch (IOException e) {
            return FetchResult.ConnectionFailed;
        }
        // hasNewData becomes true only when it was false both at entry and now, and a frame
        // arrived.
        boolean freshData = image != null;
        synchronized (instance.dataLock) {
            if ((instance.hasNewData == false) && freshData && instance.hasNewData == hadNewData) {
                instance.hasNewData = true;
            }
        }
        if ((QuakeHistory.isActive() && QuakeHistory.isSimulated())) {
            try {
                // The per-day folder name is the first eight characters of the history timestamp.
                // A shorter timestamp returns Other before anything is saved.
                String ts = QuakeHistory.getTimestamp().substring(0, 8);
                Files.createDirectories(Paths.get("data/" + ts));
                Files.createDirectories(Paths.get("data/" + ts + "/jma_s"));
                Files.createDirectories(Paths.get("data/" + ts + "/acmap_s"));
                Files.createDirectories(Paths.get("data/" + ts + "/eew_json"));
                Files.createDirectories(Paths.get("data/" + ts + "/eew"));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                return FetchResult.Other;
            }
            if (image != null) {
                try {
                    BufferedImage bufferedImage = new BufferedImage(
                    		image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2 = bufferedImage.createGraphics();
                    g2.drawImage(image, null, null); 
                    // The saved file takes the last slash-separated segment of the time path as
                    // its name.
                    String[] parts = time.split("/");
                    ImageIO.write(bufferedImage, "gif",
                            new File("data/" + QuakeHistory.getTimestamp().substring(0, 8) + "/jma_s/" + parts[parts.length - 1]));
                } catch (IOException e) {
                    e.printStackTrace();
                    ErrorLogger.logError();
                }
            }
        }
        // pg is non-null whenever an image loaded and was not rejected as all white.
        boolean pass = pg != null;
        if (pass) {
        	if (instance.resetPending){
        		return FetchResult.H404;
        	}
            // OK after a full pass, and Other when a reset interrupted updateFromPixels.
            boolean changed = updateFromPixels(instance.jmaPixels, null, now);
            if (changed) {
                return FetchResult.OK;
            }
            return FetchResult.Other;
        }
        return FetchResult.H404;
    }

    /**
     * Reads a frame from disk into jmaPixels and runs the intensity pass. It returns true only
     * when that pass completes.
     */
    public static boolean processLocalImage(String path, long now) {
        Image image = null;

        // Only the flag and the image cache are cleared here, not the alert state that
        // fetchJmaImage wipes.
        if (instance.resetPending) {
            instance.resetPending = false;
            ImageCache.clear();
        }

        try {
            image = ImageIO.read(new File(path));
        } catch (FileNotFoundException e) {
            image = null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (image != null) {
            // Grabs the top-left 352 x 400 area with a scan width of 352, matching the y * 352 + x
            // indexing.
            PixelGrabber pg = new PixelGrabber(image, 0, 0, 352, 400,
                    instance.jmaPixels, 0, 352);
            image.flush();
            try {
                if (pg.grabPixels()) {
                    if (instance.resetPending) {
                        return false;
                    }
                    boolean changed = updateFromPixels(instance.jmaPixels,
                            null, now);
                    if (changed) {
                        return true;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }
    
    /**
     * Reads one little-endian 16-bit value per station and scales it to 0..1;
     * a raw value of zero leaves the station at zero.
     */
    private static float[] readIntensityFile(String path) throws IOException{
        float[] values = new float[instance.stationTotal];
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));
            // Two bytes per station are read with a single read call.
            byte[] buf = new byte[instance.stationTotal << 1];
            bis.read(buf);

            bis.close();
            int value;
            for (int e = 0; e < instance.stationTotal; e++) {
                // Low byte first. For example, bytes 0x34 and 0x12 give 0x1234 = 4660, which
                // scales to 4659 / 65534, about 0.071. A raw 65535 gives 1.0 and a raw 1 gives 0.
                value = (Byte.toUnsignedInt(buf[2 * e + 1]) << 8) | Byte.toUnsignedInt(buf[2 * e]);
                if (value != 0) {
                    values[e] = (value - 1) / 65534f;
                }
            }
        }catch (FileNotFoundException e) {
            throw e;
        }
    	return values;
    }

    /**
     * Replay counterpart of fetchJmaImage. It clears only resetPending, and a read failure returns
     * false.
     */
    public static boolean updateFromIntensityFile(String path, long now) {
        if (instance.resetPending) {
            instance.resetPending = false;
        }
        float[] values = null;
	    try {
	        values = readIntensityFile(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(values != null){
        	return updateFromPixels(null, values, now);
        }
        return false;
    }

    /**
     * Replay counterpart of fetchAcmapImage. It clears only resetRequested and passes the values
     * to the acceleration pass.
     */
    public static boolean updateFromAcmapFile(String path, long now) {
        if (instance.resetRequested) {
            instance.resetRequested = false;
        }
        float[] values = null;
    	try {
	        values = readIntensityFile(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(values != null){
    		return updateAcmapFromPixels(null, values, now);
        }
        return false;
    }
    
    /**
     * Only asks eewLoader to load the image at /.../yyyyMMdd/yyyyMMddHHmmss.eew.gif; every failure
     * is ignored.
     */
    public static void saveEewImage(Date date){
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat df2 = new SimpleDateFormat("yyyyMMdd");
        // The path combines a day folder with the full timestamp of the same date.
        String eewtime = "/data/map_img/EstShindoImg/eew/" + df2.format(date) + "/" + df.format(date) + ".eew.gif";
        try {
            instance.eewLoader.loadImage(eewtime);
        } catch (ConnectException e) {
        } catch (IndexOutOfBoundsException e) {
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }
        return;
    }

    /**
     * Recomputes every map cell's estimated level from the events and passes the per-event cell
     * levels to EventStore.applyMaps. Always returns -1.
     */
    public static int applyEstimates(List events) {
        int[][] pixels = null;
        // One element is enough when there are no events, since the cell loop runs only for a
        // non-empty list.
        boolean[] disabled = new boolean[1];
        int maxIntensity = 0;
        int size = events.size();
        if (size > 0) {
	        disabled = new boolean[size];
            pixels = new int[size][140800];
            int b = 0;

            Iterator<QuakeEvent> i = events.iterator();
            while (i.hasNext()) {
                QuakeEvent event = i.next();
                if (event.getIntensity() > maxIntensity) {
                    maxIntensity = event.getIntensity();
                }
                
                // An event is marked when it is set, adjusted, not pinned and its countdown is
                // still at 0 or more.
                disabled[b] = false;
                if (! event.isUnset()) {
                    if (event.isAdjusted() && ! event.isPinned() && 
                            event.getCountdown() >= 0) {
                        disabled[b] = true;
                    }
                }
                pixels[b] = event.getPixels();
                b++;
            }
        }
        if (size > 0) {
            HashMap[] map = new HashMap[size];
            for (int m = 0; m < size; m++) {
	            map[m] = new HashMap<Integer, Integer>();
            }
            double[] magnitude = new double[size];
            double[] mag = new double[size];
            int[] range = new int[size];
            int[] intensity = new int[size];
            double[] lon = new double[size];
            double[] lat = new double[size];
            double[] gap = new double[size];
            
            for (int n = 0; n < size; n++) {
                magnitude[n] = ((QuakeEvent)events.get(n)).getWeight();
                // The weight is lowered by 0.171 for the estimate. gap is half of 10^(0.5 * mag -
                // 1.85); for example, weight 7.171 gives mag 7.0 and a gap of about 22.3, which
                // estimateIntensity subtracts from the hypocentral distance.
                mag[n] = ((QuakeEvent)events.get(n)).getWeight() - 0.171;
                range[n] = ((QuakeEvent)events.get(n)).getRange();
                lon[n] = ((QuakeEvent)events.get(n)).getEpicenter().getLongitude();
                lat[n] = ((QuakeEvent)events.get(n)).getEpicenter().getLatitude();
                intensity[n] = ((QuakeEvent)events.get(n)).getIntensity();
                gap[n] = Math.pow(10, 0.5 * mag[n] - 1.85) / 2;
            }
            MapHelper.prepareCells();
            ArrayList<MapCell> cells = MapHelper.getCells();
            Iterator<MapCell> ci = cells.iterator();
            while (ci.hasNext()) {
                MapCell c = ci.next();
                int px = c.getX();
                int py = c.getY();
                int radius = c.getRadius();
                // The cell's pixel index in the 352-wide frame, checked against 140800 in the
                // event loop.
                int p = py * 352 + px;
                float hsb[] = new float[3];
                c.setLevel(0);
                c.setMaxValue(0.0f);
                for (int o = 0; o < size; o++) {
                    // Unless advanced estimation is on, an event is used only when it is marked
                    // and the cell lies inside the frame.
                    if (disabled[o] == false || p >= 140800) {
                        if (Settings.getConfig().isAdvancedEstimate() == false) {
                            continue;
                        }
                    }
                    // A visible event whose range exceeds 150 or whose intensity is negative is
                    // skipped; hidden events always pass this check.
                    if (((QuakeEvent)events.get(o)).isHidden() == false) {
                        if (range[o] > 150) {
                            continue;
                        }
                        if (intensity[o] < 0) {
                            continue;
                        }
                    }
                    float value = 0;
                    // Hidden events reuse the cell's stored value. Advanced mode computes one with
                    // estimateIntensity, and otherwise the event's pixel colour is fitted and
                    // rounded to two decimals.
                    if (((QuakeEvent)events.get(o)).isHidden()) {
                        value = c.getValue();
                    } else if (Settings.getConfig().isAdvancedEstimate()){
                        value = estimateIntensity(c, lat[o], lon[o], mag[o], range[o], gap[o]);
                    }else {
                        Color.RGBtoHSB(pixels[o][p] >> 16 & 255, pixels[o][p] >> 8 & 255, pixels[o][p] & 255, hsb);
                        value = (float)(Math.round(SeismicStation.fitValue(hsb) * 100) / 100.0);
                    }
                    // The stored cell value is a floor, so an estimate never lowers a cell.
                    value = Math.max(value, c.getValue());
                    Integer level = ColorUtil.toIntensityIndex(value);
                    // The level is capped at the event's own intensity. For example, a value that
                    // maps to index 5 becomes 4 for an event of intensity 4.
                    if (level > intensity[o]) {
                        level = intensity[o];
                    }
                    // Across events, the cell keeps the level that belongs to its largest value.
                    if (value > c.getMaxValue()) {
                        c.setLevel(level);
                        c.setMaxValue(value);
                    }
                    // Each event's map holds the highest level per cell index; cells with a
                    // negative index are left out.
                    int index = c.getIndex();
                    if (index >= 0) {
                        Integer previous = (Integer) map[o].get(index);
                        if (previous == null) {
                            map[o].put(index, level);
                        } else if (previous < level) {
                            map[o].put(index, level);
                        }
                    }
                }
            }
            EventStore.applyMaps(map);
        }
        return -1;
    }
    
    /**
     * Estimates the intensity at a map cell from the event's position, magnitude,
     * depth and fault-size correction, using an attenuation relation on the
     * hypocentral distance (at least 3 km).
     */
    public static float estimateIntensity(MapCell c, double lat, double lon, double mag, int range, double gap) {
        if (c == null) {
            return 0;
        }
        double distance = GeoDistance.meters(lat, lon, c.getLocation().getLatitude(), c.getLocation().getLongitude()) / 1000.0;
        // Straight-line distance from the surface distance and the range, minus the gap, with a
        // floor of 3. For example, a distance of 40 and a range of 30 give 50 when the gap is 0.
        double hypo = Math.sqrt(distance * distance + range * range) - gap;
        if (hypo < 3) {
            hypo = 3;
        }
        // Worked through with mag 7, range 30 and hypo 50: 4.06 + 0.114 - 1.29 = 2.884. Then 50 +
        // 0.0028 * 3162.3 = 58.85, whose log10 of 1.770 is subtracted, and 0.1 more, which gives
        // about 1.014.
        double base = 0.58 * mag + 0.0038 * range - 1.29 - Math.log10(hypo + 0.0028 * Math.pow(10.0D, 0.5 * mag)) - 0.002 * hypo;
        // Continuing with radius 1: log10(1.31) = 0.117, and (1.014 + 0.117) * 1.72 + 2.68 gives
        // about 4.63.
        return (float)(2.68 + (base + Math.log10(1.31 * c.getRadius())) * 1.72);
    }

    /**
     * Clears every station's pending level and pushes its expiry to the maximum, as
     * computeArrivalTimes does when there are no events.
     */
    public static void resetStationStates() {
        synchronized (instance.stations) {
            Iterator<SeismicStation> i = instance.stations.iterator();
            while (i.hasNext()) {
                SeismicStation s = i.next();
                s.resetPendingLevel(0f);
                s.setExpiry(Long.MAX_VALUE);
            }
        }
    }

    /**
     * Applies one acceleration frame from pixels or per-station values, then picks the lead
     * station and issues acceleration alerts. It returns false only when a reset is requested
     * during the station loop.
     */
    private static boolean updateAcmapFromPixels(int[] pixels, float[] intensities, long now) {
        int j = 0;
        Color primCol = Color.BLUE;
        float primVal = 0.0f;
        SeismicStation primaryAlert = null;
        float hsb[] = new float[3];
        synchronized (instance.stations) {
        	 for (Iterator<SeismicStation> i = instance.stations.iterator(); i.hasNext();) {
                 SeismicStation vessel = i.next();
            	// j2 is the station's list position, which indexes the value array in replay mode.
            	int j2 = j;
                Color color;
            	if (instance.resetRequested) {
                    return false;
                }
            	int p = (vessel.getGridY() + vessel.getOffsetY()) * 352 + (vessel.getGridX() + vessel.getOffsetX());
                if (vessel.isInUse() && ((pixels != null && pixels[p] != 0 && 
                    pixels[p] != 0xffffff && pixels[p] != 0xff000000) || ((intensities != null && intensities[j2] != 0f)))) {
                    float val = 0.0f;
                    if(pixels != null){
                        Color.RGBtoHSB(pixels[p] >> 16 & 255, pixels[p] >> 8 & 255, pixels[p] & 255, hsb);
                        val = (float) SeismicStation.computeAcceleration(hsb, p);
                        color = new Color(pixels[p]);
                    }else{
                        // Values map to 10^(v * 5 - 2), so 0 gives 0.01, 0.4 gives 1 and 1 gives
                        // 1000.
                        val = (float) Math.pow(10f, intensities[j2] * 5 - 2);
                        color = ColorRamp.colorForAlt(val);
                    }
                    // The strongest unpaused reading sets the overlay colour, unless
                    // selectPrimaryAcmap returns a station.
                    if(vessel.isPaused() == false){
                        if (val > primVal) {
                            primVal = val;
                            primCol = color;
                        }
                    }
                    // The previous acceleration is compared before updateAcceleration stores the
                    // new one. The same value above 3, repeated, counts up; anything else resets
                    // the count.
                    if (vessel.getPga() <= 3 || val != vessel.getPga()) {
                        vessel.setPhaseCount(0);
                    } else {
                        vessel.setPhaseCount(vessel.getPhaseCount() + 1);
                    }
                    if (vessel.isPaused() == false) {
                        // Sixty identical readings in a row pause the station. selectPrimaryAcmap
                        // can unpause it once the count is back below 60.
                        if (vessel.getPhaseCount() >= 60) {
                            vessel.setPaused(true);
                        }
                    }
                    vessel.updateAcceleration(val, color);
                }
                j = j2 + 1;
            }
        }
        // Runs after every station is updated, and it may call tick when the intensity pass
        // happened in the same second.
        primaryAlert = selectPrimaryAcmap(now);
        if(primaryAlert != null){
		    primVal = primaryAlert.getPga();
		    primCol = primaryAlert.getColor();
        }
		// The warning flag clears early once no acceleration state reaches 3.
		if(instance.pgaWarningIssued && instance.maxLevelNow < 3){
			instance.pgaWarningIssued = false;
		}
        instance.clearPoints();
        MainFrame.refreshMap();
        SeismicStation lead = primaryAlert;
        // With a tier's distance limit active, only activeAlertLevel counts; otherwise the lead
        // station's own state does. A warning sets pgaWarningIssued, so no top alert follows in the same
        // pass.
        if (instance.resetRequested == false && lead != null) {
            if (Settings.getConfig().isTier3Active()) {
                if (instance.pgaWarningIssued == false && instance.hasActiveAlert && instance.activeAlertLevel == 3) {
                    issueWarningAlert();
                }
            } else if (instance.pgaWarningIssued == false && instance.hasActiveAlert && lead.getStateAlpha() == 3) {
                issueWarningAlert();
            }
            if (Settings.getConfig().isTier2Active()) {
                if (instance.pgaWarningIssued == false && instance.pgaAlertIssued == false && instance.hasActiveAlert && instance.activeAlertLevel == 2) {
                    issueTopAlert();
                }
            } else if (instance.pgaWarningIssued == false && instance.pgaAlertIssued == false && instance.hasActiveAlert && lead.getStateAlpha() == 2) {
                issueTopAlert();
            }
        }
		MainFrame.setOverlayStyle(primVal, primCol, instance.hasActiveAlert);
        MainFrame.repaintMaps();

        // Both flags clear together, only when nothing is active, no intensity warning stands and
        // the countdown has run out.
        if (instance.pgaWarningIssued || instance.pgaAlertIssued) {
            if (instance.maxLevelNow == 0 && instance.warningIssued ==false
            && instance.hasActiveAlert == false && instance.countdown <= 0) {
                instance.pgaWarningIssued = false;
                instance.pgaAlertIssued = false;
            }
        }
        
        // Lowered like the cooldown, until the countdown falls below -1.
        if (instance.countdown >= -1) {
            instance.countdown -= RealtimeImages.tickStep(Settings.getConfig().getServerMode());
        }
        // Marks that at least one acceleration pass has completed; clearDataFlags clears it.
        if(instance.initialized == false){
        	instance.initialized = true;
        }
        instance.lastDrawMillis = System.currentTimeMillis();
        return true;
    }

    /**
     * Loads the acceleration frame at the given path and processes it. It returns OK, Timout,
     * ConnectionFailed, H404 or Other, and saves the frame in simulated history mode.
     */
    public static FetchResult fetchAcmapImage(String loc, long now) {
        Image image = null;
        PixelGrabber pg = null;

		// Wipes the acceleration-side state and the point set, and sets the countdown to 0, so the
		// next pass can clear the acceleration flags at once. resetPending is left for
		// fetchJmaImage.
		if (instance.resetRequested) {
			instance.resetRequested = false;
			instance.countdown = 0;
			instance.hasActiveAlert = false;
			instance.maxLevelNow = 0;
			instance.warningIssued = false;
			instance.severeIssued = false;
			instance.pgaWarningIssued = false;
			instance.pgaAlertIssued = false;
			instance.advisoryIssued = false;
			instance.eewSent = false;
			instance.alertTracker.clear();
            synchronized (instance.stations) {
                Iterator<SeismicStation> j = instance.stations.iterator();
                while (j.hasNext()) {
                	SeismicStation s = j.next();
    			    s.resetQuietCount();
                }
            }
            instance.pointSet.clear();
		}
        try {
        	image = instance.acmapLoader.loadImage(loc);
        	pg = grabPixels(image, instance.acmapPixels);
        } catch (FileNotFoundException e) {
            // Unlike fetchJmaImage, a missing or all-white frame returns H404 here directly.
            return FetchResult.H404;
        } catch (SocketTimeoutException e) {
            System.err.println("Read Timeout");
            return FetchResult.Timout;
        } catch (ConnectException e) {
            e.printStackTrace();
            return FetchResult.Timout;
        } catch (IndexOutOfBoundsException e) {
            return FetchResult.Other;
        } catch (MalformedURLException e) {
        } catch (IOException e) {
            return FetchResult.ConnectionFailed;
        }
        // Writes into the acmap_s folder that fetchJmaImage creates; no folder is created here.
        if ((QuakeHistory.isActive() && QuakeHistory.isSimulated() && image != null)) {
            try {
            	BufferedImage bufferedImage = new BufferedImage(
                		image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = bufferedImage.createGraphics();
                g2.drawImage(image, null, null);
                String[] parts = loc.split("/");
                ImageIO.write(bufferedImage, "gif", new File("data/" + QuakeHistory.getTimestamp().substring(0, 8) + "/acmap_s/" + parts[parts.length - 1]));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        boolean pass = pg != null;
        // Every path past this point returns OK or Other, never H404.
        if (pass && instance.resetRequested == false) {
            boolean changed = updateAcmapFromPixels(instance.acmapPixels, null, now);
            if (changed) {
                return FetchResult.OK;
            }
            return FetchResult.Other;
        }
        return FetchResult.Other;
    }

    /**
     * Disk counterpart of fetchAcmapImage, with a scan width of 352. It clears only
     * resetRequested, not the alert state.
     */
    public static boolean loadAcmapImageFile(String path, long now) {
		if (instance.resetRequested) {
			instance.resetRequested = false;
		}
		Image image = null;
		try {
			image = ImageIO.read(new File(path));
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (image != null) {
			PixelGrabber pg = new PixelGrabber(image, 0, 0, 352, 400, instance.acmapPixels, 0, 352);
			image.flush();
			try {
				if (pg.grabPixels()) {
					if (instance.resetRequested) {
						return false;
					}
					return updateAcmapFromPixels(instance.acmapPixels, null, now);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
			return false;
		}
		return false;
	}
    
	/**
	 * Recalculates the distance from the home location to every station.
	 */
	public static void recomputeDistances(){
        // Distances are in metres. The tier checks compare them with radius settings times 1000.
        Iterator<SeismicStation> i = instance.stations.iterator();
        while (i.hasNext()) {
            SeismicStation s = i.next();
        	s.setDistance((float) GeoDistance.meters(Settings.getConfig().getHomeLat(), Settings.getConfig().getHomeLon(), s.getLat(), s.getLon()));
        }
	}

    /**
     * Converts a longitude and latitude to pixel coordinates on the monitor image;
     * points south of 30°N and west of 130.5°E use a separate fit and offset.
     */
    public static int[] computeGridOffset(double lon, double lat) {
        int[] off = new int[2];
        int[] nudge = new int[2];
        // Points south of 30°N and west of 130.5°E use their own linear fit. Below 27.222°N they
        // are also shifted 3 pixels down.
        if (lat < 30d && lon < 130.5d) {
            if (lat > 27.222d) {
                nudge[0] = -2;
                nudge[1] = 0;
            } else {
                nudge[0] = -2;
                nudge[1] = 3;
            }
        } else {
            nudge[0] = 1;
            nudge[1] = 1;
        }
        if (lat < 30d && lon < 130.5d) {
            // For example, lon 127.7 and lat 26 give floor(106.25) - 2 = 104 and floor(148.62) + 3
            // = 151.
            off[0] = (int) Math.floor(lon * 20.399d - 2498.7d) + nudge[0];
            off[1] = (int) Math.floor(lat * -24.494d + 785.46d) + nudge[1];
        } else {
            // For example, lon 139.7 and lat 35.7 give floor(225.33) + 1 = 226 and floor(258.59) +
            // 1 = 259, inside the 352 x 400 frame.
            off[0] = (int) Math.floor(lon * 20.351d - 2617.7d) + nudge[0];
            off[1] = (int) Math.floor(lat * -24.538d + 1134.6d) + nudge[1];
        }
        return off;
    }

    /**
     * True when any first- or second-ring member from updateStationPairs has an acceleration above
     * 3. A station with no members gives false.
     */
    private static boolean hasStrongNeighbor(SeismicStation station) {
        List members = station.getMembers();
        Iterator i = members.iterator();

        while (i.hasNext()) {
            Member m = (Member)i.next();
            if (m.vessel.getPga() > 3f) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the shaking, in-use, unpaused station with the smallest distance, which
     * recomputeDistances sets. A distance of 10,000,000 or more never wins, and the result is null
     * when no station qualifies.
     */
    public static SeismicStation findNearestActive() {
        synchronized (instance.stations) {
            SeismicStation nearest = null;
            double bestDist = 10000000d;
            Iterator<SeismicStation> i = instance.stations.iterator();
            
            while (i.hasNext()) {
                SeismicStation station = i.next();
                if (! (station.isShaking() && station.isInUse())) {
                    continue;
                }
                if (station.isPaused()) {
                    continue;
                }
                double dist = station.getDistance();
                if (dist < bestDist) {
                    bestDist = dist;
                    nearest = station;
                }
            }
            return nearest;
        }
    }
    
    /**
     * Scans every station for the intensity pass. It records the level counts, the highest beta
     * state, the tier found within radius and the alerting stations, and returns the non-kind-1
     * active station with the highest level. It returns null when there is none or when a reset
     * became pending.
     */
    private static SeismicStation selectPrimary(boolean estimate, long now) {
        Iterator<SeismicStation> i;
        SeismicStation primaryAlert = null;

        synchronized (instance.stations) {
            instance.lastIntensityScan = now / 1000L;
            i = instance.stations.iterator();
            // Starting at -3 means a qualifying station must have a level above -3 to become
            // primary.
            float primVal = -3.0f;
            byte maxLevel = 0;
            int warnBeta = 0;
            SeismicStation alerter = null;
            boolean recent = false;
            HashSet<SeismicStation> newAlertStations = new HashSet();
            int[] lvlCounts = new int[3];
            while (i.hasNext()) {
                SeismicStation vessel = i.next();
                boolean activated = vessel.updateStatus(estimate);
                // updateStatus runs for every station, paused or not. Only active, unpaused
                // stations take part in primary and tier selection.
                if (activated && vessel.isPaused() == false) {
                    instance.estimateTracker.track(vessel);
                    vessel.setHoldTicks(0);
                    if (vessel.getLevel() > primVal) {
                        if (vessel.getKind() != 1) {
                            primVal = vessel.getLevel();
                            primaryAlert = vessel;
                        }
                    }
                    // getDistance() is compared with the radius setting times 1000; for example, a
                    // radius of 50 allows up to 50000.
                    if (Settings.getConfig().isTier1Enabled() && vessel.getStateBeta() == 1 && vessel.getDistance() <= Settings.getConfig().getTier1Radius() * 1000.0F) {
                        // warnBeta only rises. The alerter changes only when a station raises the
                        // tier, and then only if its level beats the current alerter. For example,
                        // a tier-1 station at 1.5 stays alerter when a tier-3 station at 1.2
                        // raises the tier.
                        if (! (warnBeta > 0)) {
                            warnBeta = 1;
                            if (alerter == null) {
                                alerter = vessel;
                            } else {
                                if (vessel.getLevel() > alerter.getLevel()) {
                                    alerter = vessel;
                                }
                            }
                        }
                    }
                    if (Settings.getConfig().isTier2Enabled() && vessel.getStateBeta() == 2 && vessel.getDistance() <= Settings.getConfig().getTier2Radius() * 1000.0F) {
                        if (2 > warnBeta) {
                            warnBeta = 2;
                            if (alerter == null) {
                                alerter = vessel;
                            } else {
                                if (vessel.getLevel() > alerter.getLevel()) {
                                    alerter = vessel;
                                }
                            }
                        }
                    }
                    if (Settings.getConfig().isTier3Enabled() && vessel.getStateBeta() == 3 && vessel.getDistance() <= Settings.getConfig().getTier3Radius() * 1000.0F) {
                        if (3 > warnBeta) {
                            warnBeta = 3;
                            if (alerter == null) {
                                alerter = vessel;
                            } else {
                                if (vessel.getLevel() > alerter.getLevel()) {
                                    alerter = vessel;
                                }
                            }
                        }
                    }
                    if (vessel.getMode() >= 2) {
                        recent = true;
                    }
                } else {
                    // An inactive station that reached state 2 or more counts hold ticks while
                    // no early warning is in force, up to 20, and is paused at 20.
                    if (vessel.getIntensityLevel() >= 2 && ! EventStore.isEewInForce() && vessel.getHoldTicks() < 20) {
                        vessel.setHoldTicks(vessel.getHoldTicks() + 1);
                    }
                    if (vessel.getHoldTicks() >= 20) {
                        vessel.setPaused(true);
                    }
                }
                // The stations at the highest beta state, paused or not, are collected here; a
                // higher state empties the set first.
                if (vessel.getStateBeta() > 0) {
                    if (vessel.getStateBeta() >= maxLevel) {
                        if (vessel.getStateBeta() > maxLevel) {
                            maxLevel = vessel.getStateBeta();
                            newAlertStations.clear();
                        }
                        newAlertStations.add(vessel);
                    }
                }
                if (vessel.isPaused() == false) {
                    if (vessel.getMode() > 0) {
                        lvlCounts[vessel.getMode() - 1] = lvlCounts[vessel.getMode() - 1] + 1;
                    }
                }
            }
            if (instance.resetPending) {
                return null;
            }
            instance.levelCounts = lvlCounts;
            // Lock ticks apply only when at most two stations are at mode 2 or 3 and none is at
            // mode 1.
            if (lvlCounts[1] + lvlCounts[2] <= 2 && lvlCounts[0] == 0) {
                Iterator<SeismicStation> j = newAlertStations.iterator();
                while (j.hasNext()) {
                	SeismicStation s = j.next();
                    s.tickLock();
                }
            }
            instance.maxLevelPrev = maxLevel;
            instance.alertStationCount = warnBeta;
            instance.leadStation = alerter;

            // When the combined level differs from the tracker's, the tracker takes it. The first
            // beta alert with a primary then centres the map, and eewSent keeps that from
            // repeating until tick clears it.
            if (maxAlertLevel() != instance.alertTracker.level) {
			    instance.alertTracker.setLevel(maxAlertLevel());
	            if (maxLevel > 0 && instance.eewSent == false) {
	                if (primaryAlert != null) {
	                    instance.pointSet.centerOn(primaryAlert.getId());
	                    MainFrame.setMapSize(primaryAlert.getId(), 1);
	                    instance.eewSent = true;
	                }
	            }
            }
            // Holds the cooldown at 7 for as long as the combined level is 1.
            if (maxAlertLevel() == 1) {
                instance.cooldown = 7;
            }

            instance.alertTracker.update(newAlertStations);
            instance.hasRecentEvent = recent;
        }
        return primaryAlert;
    }
    
    /**
     * Acceleration counterpart of selectPrimary. It scans locked stations for the highest
     * acceleration and alpha tier, updates the pause tallies of the others, and returns the
     * non-kind-1 locked, unpaused station with the highest acceleration, or null.
     */
    private static SeismicStation selectPrimaryAcmap(long now) {
    	SeismicStation primaryAlert = null;
        synchronized (instance.stations) {
            instance.lastAcmapScan = now / 1000L;
            Iterator<SeismicStation> i = instance.stations.iterator();
            float primVal = 0.0f;
            boolean newRecent = false;
            byte maxState = 0;
            int alphaBeta = 0;
            SeismicStation alphaRef = null;
            HashSet<SeismicStation> newAlertStations = new HashSet<SeismicStation>();
            while (i.hasNext()) {
                SeismicStation vessel = i.next();
                float acceleration = vessel.getPga();
                // Locked, unpaused stations count as active. The others take the tally branch
                // below.
                if (vessel.shouldLock() && ! vessel.isPaused()) {
                    if (acceleration > primVal && vessel.getKind() != 1) {
                        primVal = acceleration;
                        primaryAlert = vessel;
                    }
                    if (Settings.getConfig().isTier2Active() && vessel.getStateAlpha() == 2 && vessel.getDistance() <= Settings.getConfig().getTier2Limit() * 1000.0F) {
                        if (2 > alphaBeta) {
	                        alphaBeta = 2;
	                        if (alphaRef == null) {
	                          alphaRef = vessel;
	                        } else {
	                          if (vessel.getPga() > alphaRef.getPga()) {
	                            alphaRef = vessel;
	                          }
	                        }
                        }
                    }
                    if (Settings.getConfig().isTier3Active() && vessel.getStateAlpha() == 3 && vessel.getDistance() <= Settings.getConfig().getTier3Limit() * 1000.0F) {
                    	if (3 > alphaBeta) {
	                        alphaBeta = 3;
	                        if (alphaRef == null) {
	                          alphaRef = vessel;
	                        } else {
	                          if (vessel.getPga() > alphaRef.getPga()) {
	                            alphaRef = vessel;
	                          }
	                        }
                        }
                    }
                    newRecent = true;
                } else {
                    // The tally rises, up to 20, for a reading above 4 without a strong neighbour
                    // while no early warning is in force. It falls while the station is paused,
                    // quiet and at state 0 or lower. A strong neighbour resets a tally above 10.
                    if (acceleration > 4.0f && !hasStrongNeighbor(vessel) && !EventStore.isEewInForce() && vessel.getTally() < 20) {
                        vessel.setTally(vessel.getTally() + 1);
                    }
                    if (vessel.isPaused() && acceleration < 1.0f && vessel.getIntensityLevel() <= 0) {
                        vessel.setTally(vessel.getTally() - 1);
                        vessel.setHoldTicks(vessel.getHoldTicks() - 1);
                    }
                    // A paused station resumes only when its tally and hold ticks are both below 5
                    // and its phase count is below 60.
                    if (vessel.isPaused() && vessel.getTally() < 5 && vessel.getHoldTicks() < 5 && vessel.getPhaseCount() < 60) {
                        vessel.setPaused(false);
                    }
                    if (vessel.isPaused() == false && vessel.getTally() > 10 && hasStrongNeighbor(vessel)) {
                    	vessel.setTally(0);
                    }
                }
                // Applies to every station, so a tally of 20 pauses even a locked one.
                if (vessel.getTally() >= 20) {
                    vessel.setPaused(true);
                }
                if (vessel.getStateAlpha() > 0) {
                    if (vessel.getStateAlpha() >= maxState) {
                    	if (vessel.getStateAlpha() > maxState) {
                            maxState = vessel.getStateAlpha();
                            newAlertStations.clear();
                        }
                        newAlertStations.add(vessel);
                    }
                }
            }
            if (instance.resetRequested) {
                return null;
            }
            // Written only when no reset was requested, so an interrupted pass leaves the previous
            // values.
            instance.maxLevelNow = maxState;
            instance.hasActiveAlert = newRecent;
            instance.activeAlertLevel = alphaBeta;

            if (maxAlertLevel() != instance.alertTracker.level) {
			    instance.alertTracker.setLevel(maxAlertLevel());
	            if (maxState > 0 && instance.eewSent == false) {
	                if (primaryAlert != null) {
	                    instance.pointSet.centerOn(primaryAlert.getId());
	                    MainFrame.setMapSize(primaryAlert.getId(), 1);
	                    instance.eewSent = true;
	                }
	            }
            }
            instance.alertTracker.update(newAlertStations);
        }
        // Both times are in whole seconds. For example, now = 12,345,678 ms gives 12345, so tick
        // runs from here only if the intensity pass saw the same second.
        if (instance.lastAcmapScan == instance.lastIntensityScan) {
            tick(now, false);
        }
        return primaryAlert;
    }

    /**
     * Positions of stations with any alpha or beta state, or pending while the low threshold is
     * under 0.5. Equal positions collapse into one entry.
     */
    public static Set collectActiveCoords() {
        HashSet<GeoPosition> coords = new HashSet();
        
        Iterator<SeismicStation> i = instance.stations.iterator();
        while (i.hasNext()) {
            SeismicStation vessel = i.next();
            if (vessel.getStateAlpha() > 0 || vessel.getStateBeta() > 0 || (vessel.isPending() && Settings.getConfig().getLevelThresholdLow() < 0.5D)) {
                coords.add(new GeoPosition(vessel.getLat(), vessel.getLon()));
            }
        }
        return coords;
    }

    /**
     * Positions of unpaused stations that are pending, while the low threshold is under 0.5, or at
     * alpha state exactly 1.
     */
    public static Set collectPlottedCoords() {
        HashSet<GeoPosition> coords = new HashSet();
        
        Iterator<SeismicStation> i = instance.stations.iterator();
        while (i.hasNext()) {
            SeismicStation vessel = i.next();
            if (vessel.isPaused() == false && ((vessel.isPending() && Settings.getConfig().getLevelThresholdLow() < 0.5D) || vessel.getStateAlpha() == 1)) {
                coords.add(new GeoPosition(vessel.getLat(), vessel.getLon()));
            }
        }
        return coords;
    }
    
    /**
     * Restarts the countdown and sets pgaAlertIssued, so this alert does not repeat until the flags are
     * cleared.
     */
    private static void issueTopAlert() {
        // A fresh countdown of 5 keeps the acceleration flags set for several passes after the
        // alert.
        instance.countdown = 5;
        if (Settings.getConfig().isTopPopupOn()) {
            MainFrame.restoreWindow();
        }
        if (Settings.getConfig().isTopSoundOn()) {
            AlertSounds.playPga1();
        }
        instance.pgaAlertIssued = true;
        if (Settings.getConfig().isTopPopupOn() || Settings.getConfig().isTopSoundOn()) {
            ScaleUtil.startKeepAlive();
        }
    }

    /**
     * Sets both acceleration alert flags, which blocks a repeat warning and a top alert until the flags are
     * cleared.
     */
    private static void issueWarningAlert() {
        instance.countdown = 5;
        if (Settings.getConfig().isWarningPopupOn()) {
            MainFrame.restoreWindow();
        }
        if (Settings.getConfig().isWarningSoundOn()) {
            AlertSounds.playPga2();
        }
        instance.pgaAlertIssued = true;
        instance.pgaWarningIssued = true;
        if (Settings.getConfig().isWarningPopupOn() || Settings.getConfig().isWarningSoundOn()) {
            ScaleUtil.startKeepAlive();
        }
    }

    /**
     * Raises the severe, warning and advisory notifications. For a tier whose
     * distance setting is enabled, the level found within that distance is used;
     * otherwise the highest station level is used.
     *
     * @param leadStation the highest-level active station (may be {@code null})
     */
    private static void applyAlertLevels(SeismicStation leadStation) {
        if (Settings.getConfig().isTier3Enabled()) {
            // With the tier's distance setting enabled, only a tier-3 station within radius
            // triggers this. A nearby tier-2 station gives a count of 2 and triggers the warning
            // branch instead.
            if (instance.severeIssued == false && instance.alertStationCount >= 3) {
                issueSevereAlert();
            }
        } else if (instance.severeIssued == false && instance.maxLevelPrev >= 3) {
            issueSevereAlert();
        }

        if (Settings.getConfig().isTier2Enabled()) {
            // Exactly 2 is required, so a count of 3 leaves this step to issueSevereAlert, which
            // also sets warningIssued.
            if (instance.warningIssued == false && instance.alertStationCount == 2) {
                issueEmergencyAlert();
            }
        } else if (instance.warningIssued == false && instance.maxLevelPrev == 2) {
            issueEmergencyAlert();
        }

        if (Settings.getConfig().isTier1Enabled()) {
            if (instance.advisoryIssued == false && instance.alertStationCount == 1) {
                issueAdvisory();
            }
        } else if (instance.advisoryIssued == false && instance.maxLevelPrev == 1) {
            issueAdvisory();
        }
    }

    /**
     * Issues an advisory-level notification unless an advisory or a higher
     * tier has already been issued.
     */
    private static void issueAdvisory() {
        if (instance.warningIssued || instance.advisoryIssued || instance.severeIssued) {
            return;
        }
        if (Settings.getConfig().isAdvisorySoundOn()) {
            AlertSounds.playShindo0();
        }
        if (Settings.getConfig().isAdvisoryPopupOn()) {
            MainFrame.restoreWindow();
        }
        instance.advisoryIssued = true;
        if (Settings.getConfig().isAdvisoryPopupOn() || Settings.getConfig().isAdvisorySoundOn()) {
            ScaleUtil.startKeepAlive();
        }
    }

    /**
     * Issues a warning-level notification and marks the advisory tier as issued too.
     */
    private static void issueEmergencyAlert() {
        if (Settings.getConfig().isSevereSoundOn()) {
            AlertSounds.playShindo1();
        }
        if (Settings.getConfig().isSeverePopupOn()) {
            MainFrame.restoreWindow();
        }
        // Setting the advisory flag too keeps issueAdvisory from sounding after a warning.
        instance.warningIssued = true;
        instance.advisoryIssued = true;
        if (Settings.getConfig().isSevereSoundOn() || Settings.getConfig().isSeverePopupOn()) {
            ScaleUtil.startKeepAlive();
        }
    }

    /**
     * Issues a severe-level notification and marks the advisory and warning
     * tiers as issued too.
     */
    private static void issueSevereAlert() {
        if (Settings.getConfig().isEmergencySoundOn()) {
            AlertSounds.playShindo2();
        }
        if (Settings.getConfig().isEmergencyPopupOn()) {
            MainFrame.restoreWindow();
        }
        // All three flags are set, so neither lower tier sounds while the severe alert stands.
        instance.advisoryIssued = true;
        instance.warningIssued = true;
        instance.severeIssued = true;
        if (Settings.getConfig().isEmergencyPopupOn() || Settings.getConfig().isEmergencySoundOn()) {
            ScaleUtil.startKeepAlive();
        }
    }
    
    public static boolean hasActiveAlert() {
        return instance.hasActiveAlert;
    }
    
    public static boolean hasRecentEventFlag() {
        return instance.hasRecentEvent;
    }

    public static List getAlertStatus() {
        return instance.pointSet.points;
    }
    
    public static EstimateTracker getTracker() {
        return instance.estimateTracker;
    }
    
    /**
     * Clears only the two trackers; the issued-alert flags keep their values.
     */
    public static void resetTracking() {
        instance.estimateTracker.reset();
        instance.alertTracker.clear();
    }
    
    /**
	 * Sets each station's deadline to the earliest P-wave arrival time over the
	 * current events, or to the maximum value when there are none.
	 */
	public static void computeArrivalTimes() {
		List events = EventStore.getEvents();
		int j = events.size();
        if (j > 0) {
            double lat[] = new double[j];
            double lon[] = new double[j];
            int range[] = new int[j];
            long arrival[] = new long[j];
            for (int k = 0; k < j; k++) {
            	lat[k] = ((QuakeEvent) events.get(k)).getEpicenter().getLatitude();
            	lon[k] = ((QuakeEvent) events.get(k)).getEpicenter().getLongitude();
            	range[k] = ((QuakeEvent) events.get(k)).getRange();
            	arrival[k] = ((QuakeEvent) events.get(k)).getEventTime().getTime();
            }
            // Read once and added to every arrival time.
            long delayMillis = EventStore.getDelayMillis();
			synchronized (instance.stations) {
	        	Iterator<SeismicStation> i = instance.stations.iterator();
	            while (i.hasNext()) {
	            	SeismicStation vessel = i.next();
	            	// Starts at the maximum, so with events present every station gets some
	            	// event's arrival time.
	            	long tSMin = Long.MAX_VALUE;
	                int k;
	                for (k = 0; k < j; k++) {
	                    double d = GeoDistance.meters(vessel.getLat(), vessel.getLon(), lat[k], lon[k]) / 1000.0D;
	                  	// The earliest arrival over all events is the event time plus the P travel
	                  	// value plus the EventStore delay.
	                  	long tS = arrival[k] + TravelTimes.travelSeconds(range[k], (float) d, WaveType.P) + delayMillis;
	                    if (tS < tSMin) {
	                    	tSMin = tS;
	                    	TravelTimes.travelSeconds(((QuakeEvent) events.get(k)).getRange(), (float) d, WaveType.S);
	                    }
	                }
	                vessel.setExpiry(tSMin);
	            }
			}
			clearPoints();
        } else {
			synchronized (instance.stations) {
	        	Iterator<SeismicStation> i = instance.stations.iterator();
	            while (i.hasNext()) {
	            	SeismicStation vessel = i.next();
	            	vessel.setExpiry(Long.MAX_VALUE);
	            }
			}
        }
	}

	public static void clearDataFlags() {
		instance.hasNewData = false;
		instance.initialized = false;
	}

	/**
	 * Sets only dataLoaded. The reset flags that the update loops check are set by
	 * requestAcmapReset.
	 */
	public static void requestReset() {
		instance.dataLoaded = true;
	}

    public static boolean isResetPending() {
        return instance.dataLoaded;
    }
    
    /**
     * Combines both passes. For example, an acceleration maximum of 2 and an intensity maximum of
     * 3 give 3.
     */
    public static int maxAlertLevel() {
        if (instance.maxLevelNow > instance.maxLevelPrev) {
            return instance.maxLevelNow;
        }
        return instance.maxLevelPrev;
    }

    /**
     * Returns the tracker's live member list, which alertTracker.update rewrites on every pass.
     */
    public static List getAlertStationList() {
        return instance.alertTracker.members;
    }
    
    public static int getAlertCount() {
        return instance.alertTracker.level;
    }

	/**
	 * Replaces the loaders for the current server mode without clearing the old ones, then restarts
	 * time sync.
	 */
	public static void refreshLoaders() {
		instance.jmaLoader = new ImageLoader(RealtimeImages.connectTimeout(Settings.getConfig().getServerMode()),
        RealtimeImages.readTimeout(Settings.getConfig().getServerMode()));
		instance.acmapLoader = new ImageLoader(RealtimeImages.connectTimeout(Settings.getConfig().getServerMode()),
        RealtimeImages.readTimeout(Settings.getConfig().getServerMode()));
		instance.eewLoader = new ImageLoader(RealtimeImages.eewConnectTimeout(Settings.getConfig().getServerMode()),
        RealtimeImages.eewReadTimeout(Settings.getConfig().getServerMode()));
		TimeSync.startSync();
	}

    /**
     * Clears the old loaders before replacing them; time sync is not restarted.
     */
    public static void reloadLoaders() {
		if(instance.jmaLoader != null){instance.jmaLoader.clear();}
		if(instance.acmapLoader != null){instance.acmapLoader.clear();}
		if(instance.eewLoader != null){instance.eewLoader.clear();}
		instance.jmaLoader = new ImageLoader(RealtimeImages.connectTimeout(Settings.getConfig().getServerMode()),
        RealtimeImages.readTimeout(Settings.getConfig().getServerMode()));
		instance.acmapLoader = new ImageLoader(RealtimeImages.connectTimeout(Settings.getConfig().getServerMode()),
        RealtimeImages.readTimeout(Settings.getConfig().getServerMode()));
		instance.eewLoader = new ImageLoader(RealtimeImages.eewConnectTimeout(Settings.getConfig().getServerMode()),
        RealtimeImages.eewReadTimeout(Settings.getConfig().getServerMode()));
	}

    /**
     * The whole UI is refreshed so that views depending on the last event update.
     */
    public static void setLastEventId(int id) {
        instance.lastEventId = id;
        MainFrame.refreshAll();
    }
    
    public static int getLastEventId() {
        return instance.lastEventId;
    }
    
    private static void clearPoints() {
    	instance.pointSet.clear();
    }

	/**
	 * At most every ten seconds after a station change, rebuilds the neighbour
	 * links between rising stations from a Delaunay triangulation, weighting each
	 * link by its S-wave travel time.
	 */
	private static void updateStationPairs() {
	 	// Throttled to one rebuild per ten seconds. A change 8 seconds after the last rebuild
	 	// leaves dirty set, so the first pass after the 10-second mark rebuilds.
	 	if (!instance.dirty || System.currentTimeMillis() - instance.lastPruneMillis <= 10000L) {
	 		return;
	 	}
		instance.lastPruneMillis = System.currentTimeMillis();
		instance.dirty = false;
		Iterator<SeismicStation> it;
	    it = instance.stations.iterator();
	    while (it.hasNext()) {
	       SeismicStation vessel = it.next();
	       // Every station's sets are reset, so stations that stopped shaking lose their links.
	       vessel.initLinks();
	    }
	    ArrayList points = new ArrayList(instance.stations.size() / 2);
	    it = instance.stations.iterator();
	    while (it.hasNext()) {
	        SeismicStation vessel = it.next();
	        // Only shaking stations are triangulated, though every station's sets were reset above.
	        if(vessel.isShaking()) {
	        	points.add(new Vector2D(vessel.getLon(), vessel.getLat(), vessel));
	        }
	    }
	    // A TriangulationException is caught, and the code goes on with whatever getTriangles
	    // returns.
	    DelaunayTriangulator tri = new DelaunayTriangulator(points);
	    try {
			tri.triangulate();
		} catch (TriangulationException e) {
		}

		synchronized (instance.stations) {
    		Iterator triangles = tri.getTriangles().iterator();
			while (triangles.hasNext()) {
			    Triangle2D t = (Triangle2D) triangles.next();
			    Iterator<Vector2D> ait = t.getVertices().iterator();
			    while (ait.hasNext()) {
			        Vector2D vA = ait.next();
			        SeismicStation vessel = vA.getData();
			        Iterator<Vector2D> bit = t.getVertices().iterator();
			        while (bit.hasNext()) {
			            Vector2D vB = bit.next();
			            SeismicStation targetVessel = vB.getData();
			            // Each ordered pair of distinct vertices in each triangle is visited, so
			            // both stations of an edge get each other. hasMember skips pairs already
			            // linked.
			            if (targetVessel != vessel && vessel.hasMember(targetVessel) == false) {
			                double distance = GeoDistance.meters(vessel.getLat(), vessel.getLon(), targetVessel.getLat(), targetVessel.getLon());
			                double coverageMeters = 117000.0;
			                // Coverage is 290 km when the margin is exactly 1, and 117 km
			                // otherwise. The member set takes every edge under 290 km either way.
			                if (vessel.getMargin() == 1.0f) {
			                    coverageMeters = 290000.0;
			                }
			                if (distance < 290000.0) {
				                vessel.getMemberSet().add(targetVessel);
			                }
			                if (distance < coverageMeters) {
				                int distanceKm = (int) Math.round(distance / 1000.0);
				                // The weighted list holds only edges within coverage, each
				                // weighted by the S travel value divided by 1000 and tagged as
				                // ring 1.
				                long travelMillis = TravelTimes.travelSeconds(0, distanceKm, WaveType.S);
				                vessel.getMembers().add(new Member(targetVessel, travelMillis / 1000.0D, 1));
			                }
			            }
			        }
			    }
			}
			
		     it = instance.stations.iterator();
		     while (it.hasNext()) {
		        SeismicStation s = it.next();
		        List<Member> members = s.getMembers();
		        if (members.isEmpty() == false) {
		            // Members are sorted with DistanceComparator, and the threshold is the weight
		            // at position ceil(margin) - 1, capped at the last member. For example, a
		            // margin of 2.5 picks the third member, or the second when only two exist.
		            members.sort(new DistanceComparator());
		            double threshold = members.get(Math.min((int) Math.ceil(s.getMargin()) - 1, members.size() - 1)).weight;
		            s.setThreshold(threshold);

		            Iterator<Member> i = members.iterator();
		            while (i.hasNext()) {
						Member m = i.next();
		            	// Each member's own members are gathered as candidates for a second ring;
		            	// the filter at the end removes the station itself and existing members.
		            	Iterator<Member> im = m.vessel.getMembers().iterator();
		            	while(im.hasNext()) {
		                    s.getExtras().add(im.next());
		                }
		            }
		        }
		
		    	// The link set gets neighbours of neighbours within 200 km, excluding the station
		    	// itself, plus all direct neighbours. This happens only when the member set is
		    	// non-empty.
		    	Set neighborSet = s.getMemberSet();
		    	Set<SeismicStation> linkList = new HashSet<>();
		        if (neighborSet.isEmpty() == false) {
		        	Iterator<SeismicStation> im = neighborSet.iterator();
		        	while(im.hasNext()) {
		        		SeismicStation m = im.next();
		        		Set<SeismicStation> neighborOfNeighborSet = m.getMemberSet();
		                Iterator<SeismicStation> jm = neighborOfNeighborSet.iterator();
		                while (jm.hasNext()) {
		                    SeismicStation neighborOfNeighbor = jm.next();
		                    double d = GeoDistance.meters(s.getLat(), s.getLon(), neighborOfNeighbor.getLat(), neighborOfNeighbor.getLon());
		                    if (d < 200000.0D && neighborOfNeighbor != s) {
		                        linkList.add(neighborOfNeighbor);
		                    }
		                }
		            }
		            s.getLinkSet().addAll(linkList);
		            s.getLinkSet().addAll(s.getMemberSet());
		        }
		       }
    	       // Second-ring candidates within coverage that are not yet members are added with
    	       // ring tag 2, weighted like the first ring.
    	       it = instance.stations.iterator();
    	       while (it.hasNext()) {
    	       	    SeismicStation s = it.next();
    	            double coverageMeters = 117000D;
    	            if (s.getMargin() == 1.0F) {
    	                coverageMeters = 290000D;
    	            }
    	            Iterator<Member> i = s.getExtras().iterator();
    	            while (i.hasNext()) {
    					Member m = i.next();
    	                double d = GeoDistance.meters(s.getLat(), s.getLon(), m.vessel.getLat(), m.vessel.getLon());
    	                if (m.vessel != s && s.hasMember(m.vessel) == false) {
    		                if (d < coverageMeters) {
    		                    int distanceKm = (int) Math.round(d / 1000.0);
    		                    long travelMillis = TravelTimes.travelSeconds(0, distanceKm, WaveType.S);
                                s.getMembers().add(new Member(m.vessel, travelMillis / 1000.0D, 2));
                            }
                        }
    				}
			}
		}
	}
	
	/**
	 * The array is replaced on each intensity pass, so a held reference keeps the old counts.
	 */
	public static int[] getLevelCounts() {
        return instance.levelCounts;
    }
    
    public static boolean isTrackingUpdated() {
        return instance.eewSent;
    }
    
    /**
     * Clears the pending state of every station under the station lock.
     */
    public static void resetPoints(){
        synchronized (instance.stations) {
        	Iterator<SeismicStation> i = instance.stations.iterator();
        	while (i.hasNext()) {
        		SeismicStation s = i.next();
            	s.clearPending();
            }
        }
    }

	public static long getLastUpdateMillis() {
		return instance.lastUpdateMillis;
	}
	
	public static long getLastDrawMillis(){
		return instance.lastDrawMillis;
	}
	
    /**
     * Grabs the 352x400 pixels of the image; an image that is entirely white
     * is reported as missing.
     */
    private static PixelGrabber grabPixels(Image image, int[] pixels) throws FileNotFoundException {
    	boolean allWhite;
        PixelGrabber pg = null;
        if (image != null) {
            pg = new PixelGrabber(image, 0, 0, 352, 400,
                    pixels, 0, 352);
            image.flush();
            try {
                if (pg.grabPixels()) {
                    allWhite = true;
                    // Scans the whole buffer, but stops at the first pixel that is not 0xffffff.
                    for (int i1 = 0; i1 < 140800; i1++) {
                        if (pixels[i1] != 0xffffff) {
                            allWhite = false;
                            break;
                        }
                    }
                    if(allWhite){
	                	throw new FileNotFoundException();
                    }
                }
            } catch (InterruptedException e) {
                // After an interrupted grab, pg is still returned, so callers treat the buffer as
                // filled.
                e.printStackTrace();
            }
        }
        return pg;
	}

    // Names the map UI uses for the members above.

    public static void cancelGrids() {
        // Sets both reset flags, so both the intensity and the acceleration side wipe their state
        // on their next fetch.
        requestAcmapReset();
    }

    public static int currentMaxKind() {
        return maxAlertLevel();
    }

    public static EstimateTracker getDistanceTracker() {
        return getTracker();
    }

    public static int[] getKindCounts() {
        return getLevelCounts();
    }

    public static int getLevelCount() {
        return getAlertCount();
    }

    public static List getLevelList() {
        return getAlertStationList();
    }

    public static SeismicStation getNearestStation() {
        return findNearestActive();
    }

    /**
     * Only recomputes distances; the nearest station is found later by findNearestActive.
     */
    public static void updateNearestStation() {
        recomputeDistances();
    }

    public static List getStationIndexList() {
        return getAlertStatus();
    }

    public static long getLastIntensityScan() {
        return instance.lastIntensityScan;
    }

    public static long getLastAcmapScan() {
        return instance.lastAcmapScan;
    }
    
    /**
     * The update loops abort while either flag is set. Each flag is cleared only by its own side's
     * fetch or file method.
     */
    public static void requestAcmapReset() {
        instance.resetRequested = true;
        instance.resetPending = true;
    }
}
