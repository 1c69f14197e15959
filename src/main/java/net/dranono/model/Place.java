package net.dranono.model;

import net.dranono.app.Settings;
import org.jxmapviewer.viewer.GeoPosition;

public class Place
{
	final int id;
	// The latitude and longitude
	private GeoPosition position;
	// The name in every language of this place
	final String[] names;

	public Place(int id, GeoPosition position, String[] names)
	{
		// Set the fields
		this.id = id;
		this.position = position;
		this.names = names;
	}
	
	public final GeoPosition getPosition()
	{
		// Return the latitude and longitude
		return position;
	}
	
	/**
	 * The language index from settings is used directly as the array slot, so every names array
	 * needs an entry for each language index in use.
	 */
	public final String getName()
	{
		// Query the currently chosen language to know the name to return
		return names[Settings.getConfig().getLanguage()];
	}
}
