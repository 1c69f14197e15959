package net.dranono.quake;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.dranono.app.AlertSounds;
import net.dranono.app.AppSettings;
import net.dranono.app.ColorUtil;
import net.dranono.app.ScaleUtil;
import net.dranono.app.Settings;
import net.dranono.app.TimeSync;
import net.dranono.event.Hotspot;
import net.dranono.history.QuakeHistory;
import net.dranono.model.SectionRegistry;
import net.dranono.region.RegionRegistry;
import net.dranono.report.MarkerCollection;
import net.dranono.stations.StationMonitor;
import net.dranono.window.MainFrame;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The EEW store: the current early-warning reports, one per quake, kept up to date from the
 * monitoring server's report for each second of the clock (or the recorded one in a file replay),
 * and the flags the threads read from it.
 */
public class EventStore {
	
	/**
	 * The reports, oldest first. Writers and readers lock the list itself.
	 */
	private static final MarkerCollection events = new MarkerCollection();
	
	private static boolean locked = true;
	private static boolean suspended = false;
	private static String timestamp = "";
	private static Date liveTime = new Date();
	private static Date historyTime = new Date();
	
	public static MarkerCollection getEvents() {
		return events;
	}
	
	public static MarkerCollection getReports() {
		return events;
	}
	
	public static MarkerCollection getSelectedEvent() {
		return events;
	}
	
	public static boolean hasCurrentEvent() {
		return !events.isEmpty();
	}
	
	/**
	 * The newest report, or null.
	 */
	public static Hotspot getCurrentEvent() {
		synchronized (events) {
			if (events.isEmpty()) {
				return null;
			}
			return (Hotspot) events.get(events.size() - 1);
		}
	}
	
	public static boolean hasReports() {
		return !events.isEmpty();
	}
	
	public static boolean hasEvents() {
		return !events.isEmpty();
	}
	
	public static boolean hasEvent() {
		return !events.isEmpty();
	}
	
	public static boolean isActive() {
		return !events.isEmpty();
	}
	
	public static boolean hasActiveEvent() {
		return !events.isEmpty();
	}
	
	/**
	 * True while an early warning is in force.
	 */
	public static boolean isEewInForce() {
		return !events.isEmpty();
	}
	
	public static boolean isEventActive() {
		return !events.isEmpty();
	}
	
	/**
	 * True when some report gives a computed hypocenter rather than an assumed one.
	 */
	public static boolean hasHypocenter() {
		synchronized (events) {
			for (Object o : events) {
				if (!((QuakeEvent) o).isAssumedHypocenter() && !((QuakeEvent) o).isCanceled()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The highest intensity any report forecasts; area levels are capped at it.
	 */
	public static int getLevelCap() {
		int cap = 0;
		synchronized (events) {
			for (Object o : events) {
				cap = Math.max(cap, ((QuakeEvent) o).getIntensity());
			}
		}
		return cap;
	}
	
	public static int getMaxLevel() {
		return getLevelCap();
	}
	
	/**
	 * Milliseconds from the reports' clock (server time, or the replayed time) to this computer's
	 * clock.
	 */
	public static long getDelayMillis() {
		if (QuakeHistory.isActive()) {
			return QuakeHistory.getOffsetMillis();
		}
		return -TimeSync.getNtpOffset();
	}
	
	public static long getTimeOffset() {
		return getDelayMillis();
	}
	
	/**
	 * The last clock time given to update, for the replayed clock or the live one.
	 */
	public static Date getReferenceTime(boolean historical) {
		return historical ? historyTime : liveTime;
	}
	
	public static boolean isLocked() {
		return locked;
	}
	
	public static void setLocked(boolean locked) {
		EventStore.locked = locked;
	}
	
	/**
	 * True while the monitoring server does not answer for the reports.
	 */
	public static boolean isSuspended() {
		return suspended;
	}
	
	/**
	 * The epicenters of the reports, or null when there are none, so that the maps repaint only
	 * during an early warning.
	 */
	public static Set getEpicenters() {
		if (events.isEmpty()) {
			return null;
		}
		HashSet set = new HashSet();
		synchronized (events) {
			for (Object o : events) {
				if (((QuakeEvent) o).getEpicenter() != null) {
					set.add(((QuakeEvent) o).getEpicenter());
				}
			}
		}
		return set;
	}
	
	/**
	 * Returns the timestamp of the last report asked for and forgets the reports, for the clock
	 * has jumped (replay started or stopped).
	 */
	public static String clearReports() {
		String last = timestamp;
		timestamp = "";
		synchronized (events) {
			events.clear();
		}
		return last;
	}
	
	/**
	 * Takes the per-report area levels computed from the estimate (one map per report, in list
	 * order).
	 */
	public static void applyMaps(HashMap[] maps) {
		synchronized (events) {
			for (int i = 0; i < maps.length && i < events.size(); i++) {
				((QuakeEvent) events.get(i)).extras = maps[i];
			}
		}
	}
	
	public static void refreshLanguage() {
		synchronized (events) {
			for (Object o : events) {
				((QuakeEvent) o).updateDisplayLocation();
			}
		}
	}
	
	/**
	 * The server can't be changed while a replay runs.
	 */
	public static boolean isServerFixed() {
		return QuakeHistory.isActive();
	}
	
	/**
	 * Reads the report for the second of time: source 3 reads the file recorded for a replay, any
	 * other source asks the monitoring server (not during a file replay). Then brings every report
	 * up to that time.
	 */
	public static void update(Date time, int source, boolean history) {
		if (history) {
			historyTime = time;
		} else {
			liveTime = time;
		}
		String ts = new SimpleDateFormat("yyyyMMddHHmmss").format(time);
		if (!ts.equals(timestamp)) {
			timestamp = ts;
			String json = null;
			if (source == 3) {
				json = readFile("data/" + QuakeHistory.getDateString() + "/eew_json/" + ts + ".json");
			} else if (!QuakeHistory.isPinnedState()) {
				json = fetch("http://www.kmoni.bosai.go.jp/webservice/hypo/eew/" + ts + ".json");
				if (json != null && QuakeHistory.isActive() && QuakeHistory.isSimulated()) {
					record(json, ts);
				}
			}
			if (json != null) {
				apply(json, history);
			}
		}
		refresh();
	}
	
	/**
	 * Moves every report to the current clock, drops the expired ones and passes the reports on to
	 * the stations and areas.
	 */
	public static void refresh() {
		ArrayList reports;
		synchronized (events) {
			Iterator i = events.iterator();
			while (i.hasNext()) {
				QuakeEvent event = (QuakeEvent) i.next();
				if (event.isExpired()) {
					i.remove();
					continue;
				}
				event.updateTravel(getReferenceTime(QuakeHistory.isActive()).getTime());
				event.checkCountdownExpiry();
			}
			for (int k = 0; k < events.size(); k++) {
				((QuakeEvent) events.get(k)).setCount(k + 1);
			}
			reports = new ArrayList(events);
		}
		// The stations get a copy, outside the list's lock: the station threads hold the stations'
		// lock while they read the current report.
		StationMonitor.computeArrivalTimes();
		StationMonitor.applyEstimates(reports);
		RegionRegistry.updateRegionStates();
		SectionRegistry.refreshLevels();
		issueAlerts();
	}
	
	/**
	 * Raises the early-warning alerts the settings ask for, each once per quake and level, as the
	 * stations raise theirs: EEW1 for a report whose highest forecast intensity reaches the EEW1
	 * threshold (with localEEW1, also the intensity estimated at the user's location), EEW2 for a
	 * report that reaches the EEW2 threshold (at the user's location with localEEW2, anywhere
	 * otherwise; threshold index 0 asks for the warning itself), and the canceled sound when a
	 * quake that was alerted is canceled.
	 */
	private static void issueAlerts() {
		AppSettings config = Settings.getConfig();
		Object[] list;
		synchronized (events) {
			list = events.toArray();
		}
		for (Object o : list) {
			QuakeEvent event = (QuakeEvent) o;
			int local = ColorUtil.toIntensityIndex(event.getLocalIntensity());
			if (event.isCanceled()) {
				if (event.alerted == 1 || event.alerted == 2) {
					issueAlert(event, 3, event.alerted == 1 ? config.isSoundEEW1() : config.isSoundEEW2(), false);
				}
			} else if (event.alerted < 2 && (config.isLocalEEW2() ? local : event.getIntensity()) >= config.getEew2Level()
					&& (event.isWarning() || !config.isEewZeroLevel())) {
				issueAlert(event, 2, config.isSoundEEW2(), config.isPopEEW2());
			} else if (event.alerted < 1 && event.getIntensity() >= config.getEewShindoIndex()
					&& (!config.isLocalEEW1() || local >= config.getEew1LocIndex())) {
				issueAlert(event, 1, config.isSoundEEW1(), config.isPopEEW1());
			}
		}
	}
	
	/**
	 * Level 1 is EEW1, 2 is EEW2 and 3 the cancellation.
	 */
	private static void issueAlert(QuakeEvent event, int level, boolean sound, boolean popup) {
		if (popup) {
			MainFrame.restoreWindow();
		}
		if (sound) {
			if (level == 1) {
				AlertSounds.playEew1();
			} else if (level == 2) {
				AlertSounds.playEew2();
			} else {
				AlertSounds.playEewCanceled();
			}
		}
		event.alerted = level;
		if (sound || popup) {
			ScaleUtil.startKeepAlive();
		}
	}
	
	/**
	 * Drops the reports that have expired or finished.
	 */
	public static void cleanup() {
		synchronized (events) {
			Iterator i = events.iterator();
			while (i.hasNext()) {
				QuakeEvent event = (QuakeEvent) i.next();
				if (event.isExpired() || event.isDone()) {
					i.remove();
				}
			}
		}
	}
	
	/**
	 * A report of the monitoring server: report_id, report_num, origin_time, region_name,
	 * latitude, longitude, depth ("10km"), magunitude, calcintensity, alertflg, is_cancel and
	 * is_final. Without a report_id there is no early warning for that second.
	 */
	private static void apply(String json, boolean history) {
		try {
			JSONObject obj = new JSONObject(json);
			String id = obj.optString("report_id", "");
			if (id.isEmpty()) {
				return;
			}
			Date origin = new SimpleDateFormat("yyyyMMddHHmmss").parse(obj.getString("origin_time"));
			QuakeEvent event = null;
			synchronized (events) {
				for (Object o : events) {
					if (((QuakeEvent) o).getName().equals(id)) {
						event = (QuakeEvent) o;
					}
				}
			}
			boolean added = (event == null);
			if (added) {
				event = new Hotspot(id, origin, history);
			}
			int reportNumber = Integer.parseInt(obj.optString("report_num", "0"));
			if (reportNumber < event.reportNumber) {
				return;
			}
			event.reportNumber = reportNumber;
			event.warning = obj.optString("alertflg", "").equals("警報");
			event.canceled = obj.optBoolean("is_cancel", false);
			event.finalReport = obj.optBoolean("is_final", false);
			event.setOriginTime(origin);
			event.setLocation(obj.optString("region_name", ""));
			event.setIntensityText(obj.optString("calcintensity", ""));
			event.setPriority(event.warning ? 2 : (event.getIntensity() >= 4 ? 1 : 0));
			event.setWeight(Float.parseFloat(obj.optString("magunitude", "1.0")));
			int depth = Integer.parseInt(obj.optString("depth", "10km").replace("km", "").trim());
			event.setEpicenter(Float.parseFloat(obj.getString("latitude")),
					Float.parseFloat(obj.getString("longitude")), depth, origin);
			// A new report joins the list only once its epicenter is set.
			if (added) {
				synchronized (events) {
					events.add(event);
				}
			}
		} catch (JSONException | ParseException | NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The body of a 200 answer, or null. No answer at all marks the store suspended.
	 */
	private static String fetch(String address) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(1000);
			connection.setReadTimeout(1000);
			connection.setUseCaches(false);
			int status = connection.getResponseCode();
			suspended = false;
			if (status != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream is = connection.getInputStream()) {
				return read(is);
			}
		} catch (IOException e) {
			suspended = true;
			return null;
		}
	}
	
	private static String readFile(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		try (InputStream is = Files.newInputStream(Paths.get(path))) {
			return read(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		return baos.toString("UTF-8");
	}
	
	/**
	 * Keeps the report beside the recorded frames, under data/<day>/eew_json.
	 */
	private static void record(String json, String ts) {
		try {
			Files.write(Paths.get("data/" + QuakeHistory.getTimestamp().substring(0, 8) + "/eew_json/" + ts + ".json"),
					json.getBytes(StandardCharsets.UTF_8));
		} catch (IOException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
