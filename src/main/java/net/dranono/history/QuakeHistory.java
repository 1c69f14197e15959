/*
 * Keeps one shared replay state for the program: an offset in milliseconds between the real clock
 * and a chosen past moment, and flags that say whether replay is active and in which mode. The
 * moment comes from a record of the history file (readRecords, then selectRecord), a typed
 * timestamp, an event, or a minute offset. Each of these stores offsetMillis as "now minus
 * target", clears reports and station states through EventStore and StationMonitor, and refreshes
 * the menu. stopReplay undoes it. When replay was started from an event, tick must be fed
 * regularly and resetTicks called to keep it alive.
 */
package net.dranono.history;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import net.dranono.app.ScaleUtil;
import net.dranono.app.TimeSync;
import net.dranono.feed.EarthquakeEvent;
import net.dranono.gui.MenuActions;
import net.dranono.quake.EventStore;
import net.dranono.stations.StationMonitor;

public class QuakeHistory {
	
	/**
	 * Real time minus replayed time. For example, a target ten minutes in the past gives 600000,
	 * so the real time minus this value lands on the target.
	 */
	private long offsetMillis = 0L;
	private boolean active = false;
	private boolean pinned = false;
	private boolean replay = false;
	/**
	 * Set only by seekToEvent. While true, tick counts toward the automatic stop.
	 */
	private boolean usesReceived = false;
	
	private int offsetMinutes = 0;
	private boolean loaded = false;
	/**
	 * Fourteen digits in yyyyMMddHHmmss form; matchesEvent compares event numbers against it.
	 */
	private String timestamp = "00000000000000";
	private String dateString = "";
	private int timeoutTicks = 0;
	private LinkedList records;

	private static QuakeHistory instance = new QuakeHistory();

	/**
	 * Clears only the active flag; offsetMillis, the mode flags and timestamp keep their values.
	 * The records are then read again from disk.
	 */
	public static void reloadDatabase() {
		instance.active = false;
		readRecords();
	}
	
	/**
	 * Each line must be seven comma-separated fields: six numbers that must each fit a byte (-128
	 * to 127), then the record's name. Lines with any other field count are skipped.
	 */
	public static void readRecords() {
		instance.records = new LinkedList();
		String path = "./data/EQDataBase.txt";
		
		if (ScaleUtil.isMacOs()) {
			path = System.getProperty("user.dir") + "/data/EQDataBase.txt";
		}
		File file = new File(path);
		// The file is closed however reading ends.
		try (FileInputStream fis = new FileInputStream(file)) {
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			
			String line;
			while ((line = br.readLine()) != null) {
				String[] fields = line.split(",");
				if (fields.length == 7) {
					byte year = Byte.parseByte(fields[0]);
					byte month = Byte.parseByte(fields[1]);
					byte day = Byte.parseByte(fields[2]);
					byte hour = Byte.parseByte(fields[3]);
					byte minute = Byte.parseByte(fields[4]);
					byte second = Byte.parseByte(fields[5]);
					instance.records.add(new HistoryRecord(fields[6], year, month, day, hour, minute, second));
				}
			}
			
			br.close();
			
			// Reached only when the whole file was read. On IOException, or a seven-field line whose
			// numbers do not parse, loaded stays false and records keeps the lines read before it.
			instance.loaded = true;
		} catch (IOException | NumberFormatException e) {
		}
	}
	
	/**
	 * index must lie in 0 to getRecordCount()-1, or LinkedList.get throws. If the file failed to
	 * load, records holds only the lines read before the failure.
	 */
	public static void selectRecord(int index) {
		HistoryRecord record = (HistoryRecord) instance.records.get(index);
		Date date = record.date;
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		instance.dateString = sdf1.format(date);
		Date now = new Date();
		instance.offsetMillis = (now.getTime() - date.getTime());
		instance.active = true;
		instance.replay = false;

		EventStore.clearReports();
		StationMonitor.resetStationStates();
		StationMonitor.requestAcmapReset();
		MenuActions.refresh();
	}
	
	/**
	 * If the text does not parse, no replay state changes and the stack trace is printed, but the
	 * menu is still refreshed.
	 */
	public static void seekTime(String timestamp) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
		try {
			Date date = sdf1.parse(timestamp);
			instance.dateString = sdf2.format(date);
			Date now = new Date();
			instance.offsetMillis = (now.getTime() - date.getTime());
			instance.active = true;
			instance.replay = false;

			EventStore.clearReports();
			StationMonitor.resetStationStates();
			StationMonitor.requestAcmapReset();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		MenuActions.refresh();
	}
	
	/**
	 * timestamp is stored before parsing, so it changes even when the event number is not a valid
	 * yyyyMMddHHmmss value.
	 */
	public static void seekToEvent(EarthquakeEvent event) {
		String timestamp = event.getEventNumber() + "";
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
		instance.timestamp = timestamp;
		
		try {
			Date date = sdf2.parse(timestamp);
			Date now = new Date();
			instance.dateString = sdf1.format(date);
			// The extra 5000 puts the replayed clock five seconds before the event.
			instance.offsetMillis = (now.getTime() - date.getTime() + 5000L);
			
			instance.active = true;
			instance.replay = false;
			instance.usesReceived = true;
			
			EventStore.clearReports();
			StationMonitor.resetStationStates();
			StationMonitor.requestAcmapReset();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		MenuActions.refresh();
	}
	
	/**
	 * Same as seekTime except that replay is set to true, which makes matchesEvent return false,
	 * and dateString is left unchanged.
	 */
	public static void setTimestamp(String timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		
		instance.timestamp = timestamp;
		try {
			Date date = sdf.parse(timestamp);
			Date now = new Date();
			instance.offsetMillis = (now.getTime() - date.getTime());
			instance.active = true;
			instance.replay = true;
			EventStore.clearReports();
			StationMonitor.resetStationStates();
			StationMonitor.requestAcmapReset();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		MenuActions.refresh();
	}
	
	/**
	 * Subtracts the NTP correction and adds the minutes. For example, 5 minutes with an NTP offset
	 * of 200 gives 300000 - 200 = 299800. Unlike the other entry points, it leaves replay
	 * unchanged and requests no map reset.
	 */
	public static void setOffsetMinutes(int offset) {
		instance.offsetMinutes = offset;
		instance.offsetMillis = (-TimeSync.getNtpOffset() + offset * 60000);
		instance.active = true;
		
		EventStore.clearReports();
		StationMonitor.resetStationStates();
		MenuActions.refresh();
	}
	
	public static long getOffsetMillis() {
		return instance.offsetMillis;
	}
	
	public static boolean isActive() {
		return instance.active;
	}
	
	/**
	 * Does nothing unless replay is active. dateString keeps its last value.
	 */
	public static void stopReplay() {
		if (instance.active) {
			instance.active = false;
			instance.offsetMillis = 0L;
			instance.offsetMinutes = 0;
			instance.replay = false;
			instance.pinned = false;
			instance.usesReceived = false;
			instance.timestamp = "00000000000000";
			instance.timeoutTicks = 0;
			MenuActions.refresh();
			StationMonitor.requestAcmapReset();
			EventStore.clearReports();
		}
	}
	
	/**
	 * Gives "<eventId> - yyyy/MM/dd HH:mm:ss".
	 */
	public static String getRecordLabel(int id) {
		String text = ((HistoryRecord) instance.records.get(id)).eventId + " - ";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		HistoryRecord record = (HistoryRecord) instance.records.get(id);
		text = text + sdf.format(record.date);
		
		return text;
	}
	
	public static int getRecordCount() {
		return instance.records.size();
	}
	
	public static boolean isPinnedState() {
		return instance.pinned;
	}
	
	public static void setPinnedState(boolean pinned) {
		instance.pinned = pinned;
	}
	
	public static int getOffsetMinutes() {
		return instance.offsetMinutes;
	}
	
	public static boolean isLoaded() {
		return instance.loaded;
	}
	
	public static String getTimestamp() {
		return instance.timestamp;
	}
	
	public static boolean isSimulated() {
		return instance.replay;
	}
	
	/**
	 * True when the event is less than three hours old by the NTP-corrected clock, with the same
	 * five-second lead as seekToEvent. An unparseable event number gives false.
	 */
	public static boolean isWithinWindow(EarthquakeEvent event) {
		boolean within = false;
		
		String timestamp = event.getEventNumber() + "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date date = sdf.parse(timestamp);
			Date now = new Date();
			
			long diff = now.getTime() - date.getTime() + 5000L + TimeSync.getNtpOffset();
			
			if (diff < 10800000L) {
				within = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return within;
	}
	
	public static boolean matchesEvent(EarthquakeEvent event) {
		String timestamp = event.getEventNumber() + "";
		if ((instance.active) && (timestamp.equalsIgnoreCase(instance.timestamp)) && (!instance.replay)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The stop comes on the 61st call without a resetTicks in between.
	 */
	public static void tick() {
		if (instance.usesReceived) {
			instance.timeoutTicks++;
			if (instance.timeoutTicks > 60) {
				stopReplay();
			}
		}
	}
	
	public static void resetTicks() {
		instance.timeoutTicks = 0;
	}
	
	public static String getDateString() {
		return instance.dateString;
	}
	
	/**
	 * The methods from here to the end only delegate to the members above, under other names.
	 */
	public static boolean isReplaying() {
		return isActive();
	}
	
	public static boolean isPlaying() {
		return isActive();
	}
	
	public static boolean isRunning() {
		return isActive();
	}
	
	public static boolean isRecordingEnabled() {
		return isActive();
	}
	
	public static boolean isSaveEnabled() {
		return isSimulated();
	}
	
	public static long getReplayOffset() {
		return getOffsetMillis();
	}
	
	public static long getTimeOffset() {
		return getOffsetMillis();
	}
	
	public static boolean isFileReplay() {
		return isPinnedState();
	}
	
	public static boolean isRecordingGrid() {
		return isPinnedState();
	}
	
	public static void setActive(boolean pinned) {
		setPinnedState(pinned);
	}
	
	public static String getReplayName() {
		return getDateString();
	}
	
	public static String getEventId() {
		return getDateString();
	}
	
	public static void markIdle() {
		tick();
	}
	
	public static void skipFrame() {
		tick();
	}
	
	public static void markActive() {
		resetTicks();
	}
	
	public static void playFrame() {
		resetTicks();
	}
	
	public static boolean canReplay(EarthquakeEvent event) {
		return isWithinWindow(event);
	}
	
	public static boolean isPlaying(EarthquakeEvent event) {
		return matchesEvent(event);
	}
	
	public static void play(EarthquakeEvent event) {
		seekToEvent(event);
	}
	
	public static void stop() {
		stopReplay();
	}
}
