/*
 * Tracks a clock offset against a web server's reported time and adjusts two delay values,
 * tolerance and backoff, from status records added to a primary and a secondary list. A single
 * static instance holds all state. run loops about every two seconds and either calls syncNtp or
 * trims, counts and reacts to recent errors. syncNtp reads request_time from a JSON reply,
 * recomputes the offset, resets the counters and StationMonitor, and may unlock EventStore.
 */
package net.dranono.app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.dranono.history.QuakeHistory;
import net.dranono.quake.EventStore;
import net.dranono.stations.StationMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSync extends Thread {
	private int tolerance = 0;
	private int backoff = 0;
	
	//offset in milliseconds between local computer and NTP
	private long ntpOffset = 0;
	/**
	 * Each normal pass adds 2, so tick tracks roughly the seconds since the last sync; starting at
	 * 4000 makes the first pass exceed 3600 and sync at once.
	 */
	private int tick = 4000;
	private long lastSyncTime = 0;
	
	private List primaryRecords;
	private List secondaryRecords;
	
	private static boolean syncing;
	private boolean justSynced;
	private boolean resyncPending;
	
	private static SimpleDateFormat dateFormat;
	private static final String[] ntsyncAddress;
	static {
		ntsyncAddress = new String[] { "jp.pool.ntp.org", "asia.pool.ntp.org", "pool.ntp.org" };
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The later declaration of instance has no initializer, so this assignment is kept.
		instance = new TimeSync();
	}
	
	private static TimeSync instance;
	
	TimeSync() {
		justSynced = false;
		resyncPending = false;
		primaryRecords = Collections.synchronizedList(new LinkedList<StatusRecord>());
		secondaryRecords = Collections.synchronizedList(new LinkedList<StatusRecord>());
		tolerance = 1000;
		backoff = 1000;
		
		syncNtp();
		
	}

	@Override
	public void run() {
		do {
			long beginning = System.currentTimeMillis();
			
			Date now = new Date();
			long time = now.getTime();
			// Corrected time minus the current tolerance, compared only in whole seconds against
			// the last intensity scan.
			time += instance.ntpOffset;
			time -= getTolerance();
			
			// Resyncs when justSynced is still set at tick 16 (eight passes), at tick 3600, or
			// when the adjusted time is 10 or more seconds past the last intensity scan while
			// history is inactive and no sync is fresh.
			if( ((instance.tick >= 15 && instance.justSynced) || instance.tick >= 3600) 
					|| ((time/1000) - StationMonitor.getLastIntensityScan() >= 10 
					&& !QuakeHistory.isActive() 
					&& !instance.justSynced) ) {
				syncNtp();
			} else {
				// Tick is always even, so this starts a downward probe every 1900 ticks, about
				// every 32 minutes, when history, lock and fresh sync are all clear.
				if(instance.tick % 1900 == 0 && !instance.justSynced && !QuakeHistory.isActive() && !EventStore.isLocked()) {
					instance.resyncPending = true;
				}
				
				int threeshold = 3;
				
				int errorCountPrimary = 0;
				int error404CountPrimary = 0;
				int errorCountSecondary = 0;
				int error404CountSecondary = 0;
				
				List clipboard = new LinkedList<StatusRecord>();
				// Each list is iterated through a copy, so removals and adds do not disturb the
				// iterator.
				Iterator it = new LinkedList<StatusRecord>(instance.primaryRecords).iterator();
				while(it.hasNext()) {
					StatusRecord record = (StatusRecord)it.next();
					// Age in seconds on the corrected clock; records more than 30 seconds old
					// leave the window.
					long age = ((System.currentTimeMillis() + instance.ntpOffset) - record.timestamp)/1000;
					if(age > 30) {
						clipboard.add(record);
					}
				}
				for (Object statusRecord : clipboard) {
					instance.primaryRecords.remove(statusRecord);
				}
				
				clipboard = new LinkedList<StatusRecord>();
				it = new LinkedList<StatusRecord>(instance.secondaryRecords).iterator();
				while(it.hasNext()) {
					StatusRecord record = (StatusRecord)it.next();
					long age = ((System.currentTimeMillis() + instance.ntpOffset) - record.timestamp)/1000;
					if(age > 30) {
						clipboard.add(record);
					}
				}
				for (Object statusRecord : clipboard) {
					instance.secondaryRecords.remove(statusRecord);
				}
				
				it = new LinkedList<StatusRecord>(instance.primaryRecords).iterator();
				while(it.hasNext()) {
					StatusRecord record = (StatusRecord)it.next();
					// Other and ConnectionFailed count as errors, H404 is counted separately, and
					// any other type counts as neither.
					if(record.type != FetchResult.Other) {
						if(record.type == FetchResult.ConnectionFailed) {
							++errorCountPrimary;
						} 
					} else {
						++errorCountPrimary;
					}
					error404CountPrimary += (record.type == FetchResult.H404) ? 1 : 0;
				}
				
				// Right after a sync a single 404 triggers a reaction; otherwise three are needed.
				int tempThreeshold = threeshold;
				if(instance.justSynced) {
					tempThreeshold = 1;
				}
				
				// Example: three H404 records and no errors while not just synced add 50 to
				// tolerance; any error or a fresh sync adds 100. Clearing the list makes later
				// passes count anew.
				if((error404CountPrimary >= tempThreeshold || errorCountPrimary > 0) && (instance.justSynced || !EventStore.isLocked())) {
					if(errorCountPrimary == 0 && !instance.justSynced) {
						instance.tolerance += 50;
					} else {
						instance.tolerance += 100;
					}
					instance.primaryRecords.clear();
				}
				
				it = new LinkedList<StatusRecord>(instance.secondaryRecords).iterator();
				while(it.hasNext()) {
					StatusRecord record = (StatusRecord)it.next();
					if(record.type != FetchResult.Other) {
						if(record.type == FetchResult.ConnectionFailed) {
							++errorCountSecondary;
						} 
					} else {
						++errorCountSecondary;
					}
					error404CountSecondary += (record.type == FetchResult.H404) ? 1 : 0;
				}
				
				// A pending probe stops at the first 404 in either list or active history, and
				// gives back 50 to both values.
				if(instance.resyncPending) {
					if(error404CountSecondary > 0 
							|| error404CountPrimary > 0 
							|| QuakeHistory.isActive()) {
						
						instance.resyncPending = false;
						instance.backoff += 50;
						instance.tolerance += 50;
					}
				}
				
				System.out.println("PGA/Shindo 404 " + error404CountSecondary + "/" + error404CountPrimary + " conn " + errorCountSecondary + "/" + errorCountPrimary + " off " + instance.backoff + "/" + instance.tolerance + " reg "+ instance.resyncPending);
				
				if((error404CountSecondary >= tempThreeshold || errorCountSecondary > 0) && (instance.justSynced || !EventStore.isLocked())) {
					if(errorCountSecondary == 0 && !instance.justSynced) {
						instance.backoff += 50;
					} else {
						instance.backoff += 100;
					}
					
					instance.secondaryRecords.clear();
					
				}
				
				if(instance.justSynced) {
					// The sync counts as settled once the adjusted time is within one second of
					// the last intensity scan and at least two passes have run; with no primary
					// 404s, no secondary errors and no lock, a probe then starts.
					if(Math.abs((time/1000) - StationMonitor.getLastIntensityScan()) <= 1 && instance.tick >= 4) {
						instance.justSynced = false;
						System.out.println("Just Synchronized set to false");
						
						if(error404CountPrimary == 0 && errorCountSecondary == 0 && !EventStore.isLocked()) {
							instance.resyncPending = true;
						} 
					}
				}
				
				// While a probe is pending, every pass lowers both values by 50 until a 404
				// cancels it.
				if(instance.resyncPending) {
					instance.backoff -= 50;
					instance.tolerance -= 50;
				}
				
				++instance.tick;
				++instance.tick;
			}
			
			long duration = System.currentTimeMillis() - beginning;
			
			// Sleeps the rest of a two-second period, e.g. 1700 ms after a 300 ms pass; passes of
			// two seconds or more do not sleep.
			if(duration < 2000) {
				try {
					Thread.sleep(2000 - duration % 2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		} while(true);
	}

	public static void startSync() {
		// Runs the sync on a new thread so the caller does not wait on network timeouts.
		new SyncRunner().start();
	}
	
	static void syncNtp() {
		// instance is still null while the constructor runs from the static initializer
		if(instance != null) {
			
			boolean mutex = false;
			
			// Test-and-set of syncing under the class lock lets only one caller sync at a time; a
			// concurrent caller returns at once.
			synchronized(TimeSync.class) {
				mutex = syncing;
				syncing = true;
			}
			
			if(!mutex) {
				
				System.out.println("Synchronizing");
				
				for(int attempt = 0; attempt <= 0; ++attempt) {
					
					try {
						
						URL url;
						URLConnection connection;
						
						// Within 10 seconds of the last successful fetch no request is made, but
						// the counters below are still reset.
						if(System.currentTimeMillis() - instance.lastSyncTime > 10 * 1000) {
							url = new URL("http://www.kmoni.bosai.go.jp/webservice/server/pros/latest.json");
							connection = url.openConnection();
							
							if(connection instanceof HttpURLConnection) {
								
								HttpURLConnection httpConnection = (HttpURLConnection)connection;
								
								httpConnection.setUseCaches(false);
								httpConnection.setDefaultUseCaches(false);
								httpConnection.setRequestProperty("Cache-Control","no-cache");
								// One-second connect and read limits bound the sync; a timeout
								// surfaces as an IOException.
								httpConnection.setConnectTimeout(1000);
								httpConnection.setReadTimeout(1000);
								
								InputStreamReader inst = new InputStreamReader(httpConnection.getInputStream(), "UTF-8");
								BufferedReader br = new BufferedReader(inst);
								String line;
								String result = "";
								
								try {
									while((line=br.readLine())!=null) {
										result += line;
							        }
								} finally {
									br.close();
								}
								
								JSONObject json = new JSONObject(result);
								
								Object obj = json.get("request_time");
								
								String date = obj.toString();
								
								// Parsed in the JVM's default time zone; the offset is server time
								// minus local time, so a server one second ahead gives +1000.
								Date d = dateFormat.parse(date);
								instance.ntpOffset = d.getTime() - System.currentTimeMillis();
								
								instance.lastSyncTime = System.currentTimeMillis();
								
								System.out.println("NTP offset computation success : " + instance.ntpOffset);
							}
						} 
						
						//reset all error collection variables
						instance.tolerance = 1000;
						instance.backoff = 1000;
						instance.primaryRecords.clear();
						instance.secondaryRecords.clear();
						instance.tick = 0;
						// justSynced makes run use the threshold of one and wait for the intensity
						// scan to catch up.
						instance.justSynced = true;
						
						StationMonitor.requestReset();
						StationMonitor.clearDataFlags();
						StationMonitor.reloadLoaders();
						
						System.out.println("Unlocking");
						// Unlocks only if the offset is under 30 minutes (1,800,000 ms) or the
						// history is loaded.
						if(Math.abs(instance.ntpOffset) < 1800000 || QuakeHistory.isLoaded()) {
							EventStore.setLocked(false);
						}
						
						attempt = 3;
						
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				synchronized(TimeSync.class) {
					syncing = false;
				}
			}
		}
	}
	
	public static int getTolerance() {
		int t = instance.tolerance;
		// A locked EventStore adds 200 to the returned value, e.g. 1000 becomes 1200; the stored
		// value is unchanged.
		if(EventStore.isLocked()) {
			t += 200;
		}
		return t;
	}

	public static int getMinLimit() {
		// Smaller of the two stored values, without the 200 added by the other getters.
		int t = Math.min(instance.backoff, instance.tolerance);
		if(EventStore.isLocked()) {
			t += 0;
		}
		return t;
	}
	
	public static int getBackoff() {
		int t = instance.backoff;
		if(EventStore.isLocked()) {
			t += 200;
		}
		return t;
	}
	
	public static long getNtpOffset() {
		return instance.ntpOffset;
	}

	public static void addPrimaryRecord(StatusRecord statusRecord) {
		instance.primaryRecords.add(statusRecord);
	}
	
	public static void addSecondaryRecord(StatusRecord statusRecord) {
		instance.secondaryRecords.add(statusRecord);
	}

	public static void resetLastSync() {
		// Zero makes the next syncNtp fetch regardless of the 10-second window.
		instance.lastSyncTime = 0;
	}

	
}
