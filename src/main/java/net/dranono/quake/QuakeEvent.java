/*
 * Holds the state of one earthquake: its timing, epicenter, depth, magnitude and intensity,
 * display flags, and the wave fronts drawn around it. setEpicenter fixes the position and computes
 * when the S wave reaches the home position from Settings. updateTravel then has to be called with
 * the current time to grow the P and S radii and rebuild their 180-point circles. Expiry and
 * countdown checks compare the origin time with EventStore's reference clock. Many accessors near
 * the end are other names for the same fields.
 */
package net.dranono.quake;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.dranono.app.ColorUtil;
import net.dranono.app.Settings;
import net.dranono.history.QuakeHistory;
import net.dranono.seismic.WaveType;
import net.dranono.model.Catalog;
import net.dranono.wave.WavePhase;

import org.jxmapviewer.util.GeoDistance;
import org.jxmapviewer.viewer.GeoPosition;

public class QuakeEvent {
	
	private String name;
	private String rawLocation = "";
	private String displayLocation = "";
	private Date eventTime;
	private Date originTime;
	private GeoPosition epicenter;
	private int depth = 10;
	private float magnitude = 1f;
	private int intensity = -1;
	private int count = 00;
	private int rank = 00;
	private int index = 00;
	private boolean marked = false;
	private boolean selected = false;
	private boolean pinned = false;
	private boolean locked = false;
	private int priority = 0;
	private boolean hidden = false;
	private boolean visible = true;
	private boolean done = false;
	private boolean historical;

	/**
	 * One int per pixel of a 400 by 352 image, allocated for every event.
	 */
	private int[] pixels = new int[400 * 352];

	private boolean adjusted = false;
	/**
	 * The value returned by getAdjustment while automatic is false; altAdjustment replaces it
	 * while automatic is true.
	 */
	private float adjustment = -3f;
	private float altAdjustment = -3f;
	private boolean automatic = false;
	private long arrivalMillis = 0;
	private int countdown = 0;
	
	/**
	 * Radius of the S front, taken from the S-wave travel call in updateTravel.
	 */
	private double primaryTravel = 0.0;
	/**
	 * Radius of the P front, from the P-wave travel call.
	 */
	private double secondaryTravel = 0.0;
	private double tertiaryTravel = 0.0;
	
	private int zoom = 1;
	
	private ArrayList pWaveArrivals = new ArrayList(180);
	private ArrayList sWaveArrivals = new ArrayList(180);
	
	HashMap extras;
	private List traces;
	
	/**
	 * These four fields have no setter in this class; they are package-private.
	 */
	int reportNumber = 0;
	boolean warning = false;
	boolean canceled = false;
	boolean finalReport = false;
	/**
	 * The last early-warning alert EventStore raised for this quake: 0 none, 1 EEW1, 2 EEW2, 3 the
	 * cancellation.
	 */
	int alerted = 0;
	
	public QuakeEvent(String name, Date originTime, boolean historical) {
		this.name = name;
		this.originTime = originTime;
		this.historical = historical;
	}
	
	public final boolean isIntensityUnknown() {
		if (intensity == -1) {
			return true;
		}
		return false;
	}
	
	public final void setOriginTime(Date originTime) {
		this.originTime = originTime;
	}
	
	public final Date getEventTime() {
		return eventTime;
	}
	
	public final String getDisplayLocation() {
		return displayLocation;
	}
	
	public final void setLocation(String location) {
		rawLocation = location;
		updateDisplayLocation();
	}
	
	/**
	 * For language 1, the first occurrence of the "支庁" marker is replaced by "地方", and the result
	 * goes through Catalog.translate. Any other language shows the raw text unchanged.
	 */
	public final void updateDisplayLocation() {
		String original = rawLocation;
		
		if (Settings.getConfig().getLanguage() == 1) {
			
			if (original.indexOf("支庁") >= 0) {
				
				String[] parts = original.split("支庁", 2);
				original = parts[0] + "地方" + parts[1];
			}
			displayLocation = Catalog.translate(original, 1);
		}
		
		else {
			displayLocation = rawLocation;
		}
	}
	
	public final void setEpicenter(float lat, float lon, int depth, Date eventTime) {
		epicenter = new GeoPosition(lat, lon);
		this.eventTime = eventTime;
		this.depth = depth;
		
		// The circles use travel radii from the last updateTravel call; both are 0 on a new event,
		// which gives empty lists.
		pWaveArrivals = computeCircle(secondaryTravel);
		sWaveArrivals = computeCircle(primaryTravel);
		
		double distance = GeoDistance
				.meters(lat, lon, Settings.getConfig().getHomeLatitude(), Settings.getConfig().getHomeLongitude())
				/ 1000.0;
		
		// The distance to home is in kilometres. The S travel time and EventStore's delay are
		// added to the event time in milliseconds.
		arrivalMillis = (eventTime.getTime() + TravelTimes.travelTime(depth, (float) distance, WaveType.S)
				+ EventStore.getDelayMillis());
	}
	
	public final int getRange() {
		return depth;
	}
	
	public final float getWeight() {
		return magnitude;
	}
	
	public final void setWeight(float magnitude) {
		this.magnitude = magnitude;
	}
	
	public final int getIntensity() {
		return intensity;
	}
	
	public final GeoPosition getEpicenter() {
		return epicenter;
	}
	
	public final void setIntensityText(String intensityString) {
		intensity = ColorUtil.parseIntensity(intensityString);
	}
	
	public final void setIntensity(int intensity) {
		this.intensity = intensity;
	}
	
	public final int getCount() {
		return count;
	}
	
	public final void setCount(int count) {
		this.count = count;
	}
	
	public final boolean isMarked() {
		return marked;
	}
	
	public final void setMarked(boolean marked) {
		this.marked = marked;
	}
	
	public final String getName() {
		return name;
	}
	
	public final boolean isSelected() {
		return selected;
	}
	
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public final boolean isPinned() {
		return pinned;
	}
	
	public final void setPinned(boolean pinned) {
		this.pinned = pinned;
	}
	
	public final boolean isHidden() {
		return hidden;
	}
	
	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public final boolean isAutomatic() {
		return automatic;
	}
	
	public final int[] getPixels() {
		return pixels;
	}
	
	/**
	 * An event with no origin time, or one more than five minutes (300000 ms) older than the
	 * reference clock chosen by historical, counts as expired.
	 */
	public final boolean isExpired() {
		EventStore.getReferenceTime(historical);
		
		if (originTime == null) {
			return true;
		}
		
		if (EventStore.getReferenceTime(historical).getTime() - originTime.getTime() > 300000L) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Uses the global replay flag rather than historical to choose the clock. Past the limit,
	 * countdown becomes -1; nothing here sets it back. For example, a pinned event 25 s old gets
	 * -1, while an unpinned one keeps its countdown until 180 s.
	 */
	public final void checkCountdownExpiry() {
		Date currentDate = EventStore.getReferenceTime(QuakeHistory.isActive());
		
		if ((originTime == null) || (currentDate.getTime() - originTime.getTime() > 180000L)
				|| ((pinned) && (currentDate.getTime() - originTime.getTime() > 20000L))) {
			countdown = -1;
		}
	}
	
	public final int getCountdown() {
		return countdown;
	}
	
	public final void setCountdown(int countdown) {
		this.countdown = countdown;
	}
	
	public final boolean isAdjusted() {
		return adjusted;
	}
	
	public final float getAdjustment() {
		if (automatic) {
			return altAdjustment;
		}
		return adjustment;
	}
	
	public final void setAdjustment(float adjustment) {
		this.adjustment = adjustment;
		adjusted = true;
	}
	
	public final double getPrimaryTravel() {
		return primaryTravel;
	}
	
	/**
	 * timeOfDay is an absolute time in milliseconds. It is turned into elapsed time since
	 * eventTime plus half a second, and the resulting radii feed computeCircle. Calls before
	 * setEpicenter do nothing.
	 */
	public final void updateTravel(long timeOfDay) {
		if (eventTime != null) {
			timeOfDay = timeOfDay - eventTime.getTime() + 500L;
			primaryTravel = TravelTimes.travelTime(depth, timeOfDay, WaveType.S);
			secondaryTravel = TravelTimes.travelTime(depth, timeOfDay, WaveType.P);
			tertiaryTravel = TravelTimes.travelTime(depth, timeOfDay);
			
			pWaveArrivals = computeCircle(secondaryTravel);
			sWaveArrivals = computeCircle(primaryTravel);
		}
	}
	
	public final int getZoom() {
		return zoom;
	}
	
	public final void setZoom(int zoom) {
		this.zoom = zoom;
	}
	
	public final long getArrivalMillis() {
		return arrivalMillis;
	}
	
	public final boolean isLargeRange() {
		if (depth > 150) {
			return true;
		}
		return false;
	}
	
	public final boolean isLocked() {
		return locked;
	}
	
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public final List getTraces() {
		return traces;
	}
	
	public final void setTraces(List traces) {
		this.traces = traces;
	}
	
	public final int getRank() {
		return rank;
	}
	
	public final void setRank(int rank) {
		this.rank = rank;
	}
	
	public final int getIndex() {
		return index;
	}
	
	public final void setIndex(int index) {
		this.index = index;
	}
	
	public final HashMap getExtras() {
		return this.extras;
	}
	
	public final boolean isHiddenState() {
		return hidden;
	}
	
	public final void setAutomatic(boolean automatic) {
		this.automatic = automatic;
	}
	
	public final boolean isFullWeight() {
		// True when the magnitude is exactly 1 or 0, or when locked whatever the magnitude.
		if ((magnitude != 1f) && (!locked) && (magnitude != 0f)) {
			return false;
		}
		return true;
	}
	
	public final double getTertiaryTravel() {
		return tertiaryTravel;
	}
	
	/**
	 * Any phase other than WaveType.P gets the S list.
	 */
	public final ArrayList getWaveArrivals(WavePhase waveType) {
		if (waveType == WaveType.P) {
			return pWaveArrivals;
		}
		return sWaveArrivals;
	}
	
	// 180 points, one every 2 degrees, on a circle of the given radius in meters around the epicenter
	private ArrayList computeCircle(double radius) {
		ArrayList circle = new ArrayList(180);
		
		if (radius > 0.0D) {
			double radiusRad = radius / 6378137.0D;
			double latRad = epicenter.getLatitude() * 3.141592653589793D / 180.0D;
			double lonRad = epicenter.getLongitude() * 3.141592653589793D / 180.0D;
			
			double sinLat = Math.sin(latRad);
			double cosLat = Math.cos(latRad);
			double sinRad = Math.sin(radiusRad);
			double cosRad = Math.cos(radiusRad);
			
			for (int i = 0; i < 180; i++) {
				double bearing = 0.03490658503988659D * i;
				
				double pointLat = Math.asin(sinLat * cosRad + cosLat * sinRad * Math.cos(bearing));
				double pointLon = lonRad
						+ Math.atan2(Math.sin(bearing) * sinRad * cosLat, cosRad - sinLat * Math.sin(pointLat));
				
				GeoPosition point = new GeoPosition(pointLat * 180.0D / 3.141592653589793D, pointLon * 180.0D / 3.141592653589793D);
				
				circle.add(point);
			}
		}
		
		return circle;
	}
	
	public final void setAltAdjustment(float altAdjustment) {
		this.altAdjustment = altAdjustment;
	}
	
	/**
	 * Selection overrides both hidden and not visible.
	 */
	public final boolean isSuppressed() {
		return ((hidden) || (!visible)) && (!selected);
	}
	
	public final boolean isVisible() {
		return visible;
	}
	
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public final boolean isDone() {
		return done;
	}
	
	public final void markDone() {
		done = true;
	}
	
	public final int getPriority() {
		return priority;
	}
	
	public final void setPriority(int priority) {
		this.priority = priority;
	}
	
	public final Date getOriginTime() {
		return originTime;
	}
	
	public final float getMagnitude() {
		return magnitude;
	}
	
	public final int getDepth() {
		return depth;
	}
	
	public final int getMaxIntensity() {
		return intensity;
	}
	
	public final int getReportNumber() {
		return reportNumber;
	}
	
	public final boolean isWarning() {
		return warning;
	}
	
	public final boolean isAlert() {
		return warning;
	}
	
	public final boolean isCanceled() {
		return canceled;
	}
	
	public final boolean isFinalReport() {
		return finalReport;
	}
	
	public final boolean isFinal() {
		return finalReport;
	}
	
	/**
	 * The magnitude of the final report; 0 until the final report is in.
	 */
	public final float getFinalMagnitude() {
		return finalReport ? magnitude : 0f;
	}
	
	/**
	 * 2 for a warning, 1 for a forecast of intensity 4 or more, 0 for other forecasts.
	 */
	public final int getAlertLevel() {
		return priority;
	}
	
	public final int getLevel() {
		return priority;
	}
	
	public final int getClassification() {
		return priority;
	}
	
	public final int getEventCount() {
		return count;
	}
	
	public final String getRegionName() {
		return displayLocation;
	}
	
	public final String getRegion() {
		return displayLocation;
	}
	
	/**
	 * An assumed hypocenter is sent with the placeholder magnitude 1.0 (or 0); it has no real
	 * magnitude, depth or wave fronts.
	 */
	public final boolean isAssumedHypocenter() {
		return isFullWeight();
	}
	
	public final boolean isPlumMethod() {
		return isAssumedHypocenter();
	}
	
	public final boolean isTentative() {
		return isAssumedHypocenter();
	}
	
	public final boolean isEstimated() {
		return isAssumedHypocenter();
	}
	
	public final boolean isMagnitudeUnknown() {
		return isAssumedHypocenter();
	}
	
	public final boolean isArrivalUnknown() {
		return isAssumedHypocenter();
	}
	
	public final boolean isOutOfRange() {
		return isLargeRange();
	}
	
	public final float getLocalIntensity() {
		return getAdjustment();
	}
	
	public final boolean hasLocalEstimate() {
		return adjusted;
	}
	
	public final long getArrivalTime() {
		return arrivalMillis;
	}
	
	/**
	 * Uses the system clock, not EventStore's reference clock, so the result does not follow
	 * replay time.
	 */
	public final boolean isArrived() {
		return System.currentTimeMillis() >= arrivalMillis;
	}
	
	/**
	 * Stays true until checkCountdownExpiry sets countdown to -1, or until setCountdown is given a
	 * negative value.
	 */
	public final boolean isImminent() {
		return countdown >= 0;
	}
	
	public final boolean isFaded() {
		return countdown < 0;
	}
	
	/**
	 * How far the S front has come from the epicenter to the home position, from 0 to 1.
	 */
	public final double getProgress() {
		// eventTime must be set. The ratio is not clamped: a start of 0, arrival at 20000 and a
		// current time of 5000 give 0.25, and once the arrival time has passed the result goes
		// above 1.
		long start = eventTime.getTime() + EventStore.getDelayMillis();
		if (arrivalMillis <= start) {
			return 1.0;
		}
		return (double) (System.currentTimeMillis() - start) / (arrivalMillis - start);
	}
	
	public final double getWaveRadius() {
		return primaryTravel;
	}
	
	public final ArrayList getWaveFront(WavePhase phase) {
		return getWaveArrivals(phase);
	}
	
	public final GeoPosition getPosition() {
		return epicenter;
	}
	
	public final boolean isFiltered() {
		return isSuppressed();
	}
	
	public final boolean isFinished() {
		return done;
	}
	
	public final boolean isConcealed() {
		return hidden;
	}
	
	public final boolean isUnset() {
		return isIntensityUnknown();
	}
	
	public final int getStatus() {
		return countdown;
	}
	
	public final List getReadings() {
		return traces;
	}
	
	public final int getFirstIndex() {
		return rank;
	}
	
	public final int getLastIndex() {
		return index;
	}
	
	public final HashMap getCodeValues() {
		return extras;
	}
	
	/**
	 * Sets adjustment and marks the event adjusted.
	 */
	public final void setMaxIntensity(float adjustment) {
		setAdjustment(adjustment);
	}
	
	/**
	 * Overloads the int setIntensity: a float argument lands here and changes altAdjustment, not
	 * intensity.
	 */
	public final void setIntensity(float altAdjustment) {
		setAltAdjustment(altAdjustment);
	}
	
	public final void setFlagged(boolean automatic) {
		setAutomatic(automatic);
	}
	
	/**
	 * An adjusted event whose rank is above its index takes the site reading only when it is
	 * automatic.
	 */
	public final boolean requiresFlagged() {
		// For example, after setAdjustment, rank 3 with index 2 gives true, while equal values
		// give false.
		return adjusted && rank > index;
	}
}
