/*
 * Keeps the single shared event store, whose eventMap and events list are filled by the feed
 * loaders. update picks one of three sources, sorts the list so the newest id is at index 0, and
 * compares that head event with the one seen on the previous call. From that comparison it decides
 * whether to notify and passes the result to Theme.refresh. Static helpers expose the latest event
 * and the positions a map view should cover.
 */
package net.dranono.feed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import net.dranono.app.Notifier;
import net.dranono.app.Settings;
import net.dranono.popup.Theme;
import net.dranono.service.ApiConfig;
import net.dranono.service.ServiceStatus;

import org.jsoup.HttpStatusException;
import org.jxmapviewer.viewer.Waypoint;
import org.jxmapviewer.viewer.GeoPosition;

public final class QuakeList implements Waypoint
{
	/**
	 * Set to 50 in the static block. It sizes the initial collections and caps the first request.
	 */
	protected static int capacity;
	/** How many entries of the history page are read. */
	static int historyCount = 10;
	public static QuakeList instance;
	protected LinkedHashMap eventMap;
	protected List events;
	private int pollCount;
	public boolean forbidden;
	/**
	 * Set true only by update, and only once the events list is non-empty. The loaders and the
	 * socket check read it.
	 */
	protected boolean loaded;
	/**
	 * Only checked for null to skip change detection on the very first event seen.
	 */
	private static EarthquakeEvent lastEvent;
	private int lastIntensity;
	private String lastEventId;
	private boolean lastShown;
	private long lastCheckMillis;
	private boolean fetched;
	
	static {
		QuakeList.capacity = 50;
		QuakeList.instance = new QuakeList();
		QuakeList.lastEvent = null;
	}
	
	private QuakeList() {
		this.pollCount = 0;
		this.forbidden = false;
		this.loaded = false;
		this.lastIntensity = -1;
		this.lastEventId = "";
		this.lastShown = false;
		this.lastCheckMillis = 0L;
		this.fetched = false;
		this.events = new ArrayList(QuakeList.capacity);
		this.eventMap = new LinkedHashMap(QuakeList.capacity);
	}
	
	public static void update() {
		final long currentTimeMillis = System.currentTimeMillis();
		
		// lastCheckMillis is updated on every call, so the 60 s gap is measured between calls.
		// Calls every 30 s never clear fetched.
		if (currentTimeMillis - QuakeList.instance.lastCheckMillis > 60000L) {
			QuakeList.instance.fetched = false;
		}
		
		QuakeList.instance.lastCheckMillis = currentTimeMillis;
		
		// The socket is only started after the first load, with a token, when enabled, and when it
		// is neither connected nor connecting.
		if (QuakeList.instance.loaded && ApiConfig.hasToken() && ApiConfig.isSocketEnabled()
				&& !ServiceStatus.isConnected() && !ServiceStatus.isConnecting()) {
			ServiceStatus.connect();
		}
		
		if (ApiConfig.isDmdataSource()) {
			// Fetched is set only after a successful refresh with socket preferred. Otherwise
			// every call refreshes.
			if (!ServiceStatus.isLive() || !QuakeList.instance.fetched) {
				final boolean refresh = DmdataFeedLoader.refresh(QuakeList.instance);
				
				if (refresh && ApiConfig.isSocketPreferred()) {
					QuakeList.instance.fetched = true;
				}
			}
			
			if (!QuakeList.instance.loaded) {
				ServiceStatus.reportLoadFailure();
			}
		} else if (QuakeList.instance.forbidden) {
			QuakeFeed.fetchList(QuakeList.instance);
		} else {
			try {
				HttpFeedLoader.fetch(QuakeList.instance);
			} catch (HttpStatusException ex) {
				if (ex.getStatusCode() == 403) {
					QuakeList.instance.forbidden = true;
					
					QuakeFeed.fetchList(QuakeList.instance);
				}
			}
		}
		
		// getLatest and the code below rely on index 0 being the largest id.
		QuakeList.instance.events.sort(new NewestFirstComparator());
		
		if (!QuakeList.instance.events.isEmpty()) {
			QuakeList.instance.loaded = true;
			
			EarthquakeEvent earthquakeEvent = (EarthquakeEvent)QuakeList.instance.events.get(0);
			
			// The detail fetch only applies to the plain HTTP source, and only while the head
			// event is not marked known.
			if (!QuakeList.instance.forbidden && !ApiConfig.isDmdataSource() && earthquakeEvent != null
					&& !earthquakeEvent.isKnown()) {
				final EarthquakeEvent detail = HttpFeedLoader.fetchEvent(QuakeList.instance,
						earthquakeEvent.getUrl());
				
				if (detail != null) {
					earthquakeEvent = detail;
					QuakeList.instance.events.set(0, detail);
				}
			}
			
			for (final Object event : QuakeList.instance.events) {
			}
			
			// Changed is true when the id or intensity differs from the last call, or when both
			// match but the shown flag flipped. For example, the same id moving from intensity 3
			// to 4 counts as a change.
			boolean changed = false;
			if (QuakeList.lastEvent != null) {
				if (earthquakeEvent.getIntensity() == QuakeList.instance.lastIntensity
						&& earthquakeEvent.getEventId().equals(QuakeList.instance.lastEventId)) {
					if (earthquakeEvent.isShown() != QuakeList.instance.lastShown) {
						changed = true;
					}
				} else {
					changed = true;
				}
			}
			
			System.out.println("Change : " + changed);
			
			if (changed) {
				// With no intensity, only a major event with an enabled setting and a magnitude of
				// 0.0 or more notifies, so an unset magnitude of -1.0 does not.
				if (earthquakeEvent.getIntensity() == -1) {
					if (earthquakeEvent.isMajor() && Settings.getConfig().isMajorNotificationEnabled()
							&& earthquakeEvent.getMagnitude() >= 0.0) {
						Notifier.notifyQuake(earthquakeEvent.getIntensity());
					}
				} else if (earthquakeEvent.getIntensity() >= Settings.getConfig().getNotificationThreshold()) {
					Notifier.notifyQuake(earthquakeEvent.getIntensity());
				}
			}
			
			// Called on every update that finds events, changed or not.
			Theme.refresh(changed);
			
			QuakeList.lastEvent = earthquakeEvent;
			QuakeList.instance.lastIntensity = earthquakeEvent.getIntensity();
			QuakeList.instance.lastEventId = earthquakeEvent.getEventId();
			QuakeList.instance.lastShown = earthquakeEvent.isShown();
		}
	}
	
	public static List getEvents() {
		return QuakeList.instance.events;
	}
	
	public static int getCapacity() {
		return QuakeList.capacity;
	}
	
	public static HashSet getInstanceSet() {
		final HashSet<QuakeList> set = new HashSet<QuakeList>();
		set.add(QuakeList.instance);
		return set;
	}
	
	public static HashSet getAreaPoints() {
		final HashSet<GeoPosition> set = new HashSet<GeoPosition>();
		
		final EarthquakeEvent latest = getLatest();
		
		if (latest != null) {
			set.addAll(latest.getPoints());
			
			// A major event with intensity 0 or less also gets the four corners of the rectangle
			// spanning latitude 21.94 to 52.29 and longitude 114.56 to 158.06. The same rectangle
			// is used when there is no event.
			if (latest.isMajor() && latest.getIntensity() <= 0) {
				set.add(new GeoPosition(52.294016, 114.562264));
				set.add(new GeoPosition(21.938477, 158.064004));
				set.add(new GeoPosition(52.294016, 158.064004));
				set.add(new GeoPosition(21.938477, 114.562264));
			}
		} else {
			set.add(new GeoPosition(52.294016, 114.562264));
			set.add(new GeoPosition(21.938477, 158.064004));
			set.add(new GeoPosition(52.294016, 158.064004));
			set.add(new GeoPosition(21.938477, 114.562264));
		}
		
		return set;
	}
	
	public static EarthquakeEvent getLatest() {
		if (QuakeList.instance.events.size() > 0) {
			return (EarthquakeEvent)QuakeList.instance.events.get(0);
		}
		return null;
	}
	
	/**
	 * The parsed event replaces any entry with the same id. The list is rebuilt and then update()
	 * runs, so sorting and notification still happen.
	 */
	public static void load(final InputStream inputStream) {
		final EarthquakeEvent event = QuakeFeed.parseEventXml(inputStream);
		QuakeList.instance.eventMap.put(event.getEventId(), event);
		QuakeList.instance.events = new ArrayList(QuakeList.instance.eventMap.values());
		update();
	}
}
