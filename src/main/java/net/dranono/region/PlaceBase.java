/*
 * Holds an id, a position and names; getName indexes names by the language setting, so names needs
 * an element for every setting in use.
 */
package net.dranono.region;

import net.dranono.app.Settings;

import org.jxmapviewer.viewer.GeoPosition;

public class PlaceBase {
	final int id;
	private GeoPosition location;
	final String[] names;
	
	public PlaceBase (int id, GeoPosition loc, String[] names) {
		this.id = id;
		this.location = loc;
		this.names = names;
	}
	
	public final GeoPosition getLocation () {
		return location;
	}
	
	public final String getName () {
		return names[Settings.getConfig().getLanguage()];
	}
	
}
