package net.dranono.model;

import org.jxmapviewer.viewer.GeoPosition;

public final class Epicenter extends Place
{
	// The magnitude of the epicentre
	private int magnitude = -1;
	
	public Epicenter(int id, String[] names, int magnitude, float latitude, float longitude)
	{
		super(id, new GeoPosition(latitude, longitude), names);
		this.magnitude = magnitude;
	}

	// Returns the magnitude previously assigned to this epicentre
	public final int getMagnitude()
	{ return magnitude; }
	
}
