package net.dranono.region;

import net.dranono.app.Settings;

/**
 * Holds an id, a location and one name per language; getName picks the name by the configured
 * language.
 */
public class PlaceBase {
	final int id;
	private org.jxmapviewer.e.g location;
	final String[] names;
	
	public PlaceBase (int id, org.jxmapviewer.e.g loc, String[] names) {
		this.id = id;
		this.location = loc;
		this.names = names;
	}
	
	public final org.jxmapviewer.e.g getLocation () {
		return location;
	}
	
	public final String getName () {
		// The language setting is used as an index, so names needs an entry for every value it can
		// take.
		return names[Settings.getConfig().getLanguage()];
	}
	
}
