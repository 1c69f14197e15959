package net.dranono.model;

import org.jxmapviewer.viewer.GeoPosition;

public class Town extends Place
{
	private Epicenter nearestEpicenter;
	
	/**
	 * Unlike Place, names come before position here.
	 */
	public Town(int id, String[] names, GeoPosition position, Epicenter nearestEpicenter)
	{
		// Call parent constructor first
		super(id, position, names);
		// Save closest epicenter
		this.nearestEpicenter = nearestEpicenter;
	}
	
	public final Epicenter getNearestEpicenter()
	{
		// Return the link to the closest epicenter
		return nearestEpicenter;
	}
}
