/*
 * Holds the mutable state of one earthquake: magnitude, intensity, depth, place names, epicenter,
 * time label and flags, filled in by the feed loaders through setters. setPlaceNames resolves a
 * place name through Catalog to an English name, a numeric scale and the major flag. setEntries
 * turns three maps into entry sets ordered by value, and getPoints reads the region or epicenter
 * entries back as map positions. Several pairs of methods read or write the same field under
 * different names.
 */
package net.dranono.feed;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.dranono.app.Settings;
import net.dranono.model.Catalog;
import net.dranono.model.Epicenter;
import net.dranono.model.Town;

import org.jxmapviewer.viewer.GeoPosition;

public final class EarthquakeEvent
{
	/**
	 * Known is false once a real place name is given, and true while the placeholder names are in
	 * use.
	 */
	private boolean known;
	private long numericId;
	private Date time;
	private String timeLabel;
	private double magnitude;
	private int intensity;
	private int depth;
	private String[] placeNames;
	private GeoPosition epicenter;
	private boolean flagged;
	private boolean major;
	private boolean shown;
	private int scale;
	private String url;
	private final String eventId;
	private Set regionEntries;
	private Set sensorEntries;
	private Set epicenterEntries;
	
	/**
	 * A value of -1 marks magnitude, intensity, depth and scale as not yet set. The eventId must
	 * be decimal digits, because it is parsed into numericId and anything else throws
	 * NumberFormatException.
	 */
	public EarthquakeEvent(final String eventId) {
		this.magnitude = -1.0;
		this.intensity = -1;
		this.depth = -1;
		new Date();
		this.time = new Date(0L);
		this.timeLabel = "";
		this.placeNames = new String[] { "震源 調査中", "Epicenter under assessment" };
		this.flagged = false;
		this.major = false;
		this.scale = -1;
		this.url = "";
		this.numericId = 0L;
		this.known = true;
		this.shown = false;
		this.epicenterEntries = new HashSet();
		this.regionEntries = new HashSet();
		this.sensorEntries = new HashSet();
		this.eventId = eventId;
		this.numericId = Long.parseLong(eventId);
	}
	
	public final double getMagnitude() {
		return this.magnitude;
	}
	
	public final void setMagnitude(final double magnitude) {
		this.magnitude = magnitude;
	}
	
	public final int getIntensity() {
		return this.intensity;
	}
	
	public final void setIntensity(final int intensity) {
		this.intensity = intensity;
	}
	
	public final int getDepth() {
		return this.depth;
	}
	
	public final void setDepth(final int depth) {
		this.depth = depth;
	}
	
	public final String getPlaceName(final int n) {
		return this.placeNames[n];
	}
	
	public final void setPlaceNames(final String str) {
		// Any name containing "---" resets both names to the placeholders instead of looking it up
		// in Catalog.
		if (!str.contains("---")) {
			this.known = false;
			this.placeNames[0] = str;
			this.placeNames[1] = Catalog.getEpicenterName(str, 1);
			this.scale = Catalog.getEpicenterId(str);
			// Major is true only when the Catalog id is 921 or above; a lower id, including -1,
			// leaves it false.
			this.major = (this.scale >= 921);
		} else {
			this.known = true;
			this.placeNames[0] = "震源 調査中";
			this.placeNames[1] = "Epicenter under assessment";
			Settings.getConfig().getLanguage();
			Settings.getConfig().getLanguage();
		}
	}
	
	public final String getUrl() {
		return this.url;
	}
	
	public final void setUrl(final String url) {
		this.url = url;
	}
	
	public final boolean isKnown() {
		return this.known;
	}
	
	public final String getTimeLabel() {
		return this.timeLabel;
	}
	
	public final void setTimeLabel(final String timeLabel) {
		this.timeLabel = timeLabel;
	}
	
	public final long getNumericId() {
		return this.numericId;
	}
	
	public final void setEpicenter(final float latitude, final float longitude) {
		this.epicenter = new GeoPosition(latitude, longitude);
	}
	
	public final GeoPosition getEpicenter() {
		return this.epicenter;
	}
	
	public final Set getEpicenterEntries() {
		return this.epicenterEntries;
	}
	
	public final Set getRegionEntries() {
		return this.regionEntries;
	}
	
	/**
	 * Keys are ordered by ascending mapped value. Because ValueComparator never returns 0, keys
	 * with equal values are all kept, each placed after those already inserted. For example, {a=3,
	 * b=1} yields b then a.
	 */
	private static LinkedHashMap sortByValue(final Map map) {
		final TreeMap treeMap = new TreeMap(new ValueComparator(map));
		treeMap.putAll(map);
		return new LinkedHashMap(treeMap);
	}
	
	/**
	 * The epicenter, city and station maps feed epicenterEntries, regionEntries and sensorEntries.
	 */
	public final void setEntries(final HashMap epicenters, final HashMap cities,
			final HashMap stations) {
		this.epicenterEntries = sortByValue(epicenters).entrySet();
		this.sensorEntries = sortByValue(stations).entrySet();
		this.regionEntries = sortByValue(cities).entrySet();
	}
	
	/**
	 * Region town positions are preferred. Epicenter keys are used only when no region
	 * entries exist, and the epicenter is added once set.
	 */
	public final HashSet getPoints() {
		final HashSet<GeoPosition> set = new HashSet<GeoPosition>();
		
		if (this.regionEntries.size() == 0) {
			// Each key is cast to Epicenter here, and to Town in the other branch. Null keys are
			// skipped.
			for (final Map.Entry entry : (Set<Map.Entry>)this.epicenterEntries) {
				final Epicenter epicenter = (Epicenter)entry.getKey();
				if (epicenter != null) {
					set.add(epicenter.getPosition());
				}
			}
		} else {
			for (final Map.Entry entry2 : (Set<Map.Entry>)this.regionEntries) {
				final Town town = (Town)entry2.getKey();
				if (town != null) {
					set.add(town.getPosition());
				}
			}
		}
		
		if (this.epicenter != null) {
			set.add(this.epicenter);
		}
		
		return set;
	}
	
	public final boolean isMajor() {
		return this.major;
	}
	
	public final String getEventId() {
		return this.eventId;
	}
	
	public final boolean isFlagged() {
		return this.flagged;
	}
	
	public final void setFlagged(final boolean flagged) {
		this.flagged = flagged;
	}
	
	public final boolean isShown() {
		return this.shown;
	}
	
	public final void markShown(final boolean b) {
		this.shown = true;
	}
	
	public final Date getTime() {
		return this.time;
	}
	
	public final void setTime(final Date time) {
		this.time = time;
	}
	
	public final Set getSensorEntries() {
		return this.sensorEntries;
	}
	
	/**
	 * Reads and writes the same intensity field as getIntensity and setIntensity.
	 */
	public final int getMaxIntensity() {
		return this.intensity;
	}
	
	public final void setMaxIntensity(final int intensity) {
		this.intensity = intensity;
	}
	
	public final void setPlaceName(final String str) {
		setPlaceNames(str);
	}
	
	public final long getEventNumber() {
		return this.numericId;
	}
	
	public final void setCoordinates(final float latitude, final float longitude) {
		setEpicenter(latitude, longitude);
	}
	
	/**
	 * Writes the same flagged field as setFlagged.
	 */
	public final void setDeep(final boolean flagged) {
		this.flagged = flagged;
	}
	
	/**
	 * The parameters are epicenter, city, then station maps, as for setEntries.
	 */
	public final void setMapEntries(final HashMap epicenters, final HashMap cities,
			final HashMap stations) {
		setEntries(epicenters, cities, stations);
	}
	
	public final Set getObservationEntries() {
		return this.sensorEntries;
	}
	
	public final String getSourceUrl() {
		return this.url;
	}
}
