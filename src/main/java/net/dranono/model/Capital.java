package net.dranono.model;

import org.jxmapviewer.beans.AbstractBean;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.Waypoint;

public final class Capital extends AbstractBean implements Waypoint
{
	// The position on the map
	private GeoPosition position;
	// The name of the capital
	private String name;
	// The region where this capital is
	private String region;
	// The rank of this capital
	private int rank;
	
	/**
	 * Longitude comes before latitude here, while GeoPosition takes latitude first; the
	 * constructor reorders them.
	 */
	public Capital(String name, String region, double longitude, double latitude, int rank)
	{
		// Store the latitude and longitude in a GeoPosition
		this.position = new GeoPosition(latitude, longitude);
		// Set the region name and the place name
		this.region = region;
		this.name = name;
		// And the rank
		this.rank = rank;
	}
	
	// Return the latitude and longitude
	public final GeoPosition getLatLon()
	{ return position; }
	
	public final GeoPosition getPosition()
	{ return position; }
	
	// Return the name
	public final String getName()
	{ return name; }

	// Return the region
	public final String getRegion()
	{ return region; }

	// Return the rank
	public final int getRank()
	{ return rank; }

}
