package net.dranono.model;

import org.jxmapviewer.viewer.GeoPosition;

public final class Epicenter extends Place
{
	// The group index of the epicentre
	private int groupIndex = -1;
	
	public Epicenter(int id, String[] names, int groupIndex, float latitude, float longitude)
	{
		super(id, new GeoPosition(latitude, longitude), names);
		this.groupIndex = groupIndex;
	}

	// Returns the group index of this epicentre (the fourth column of Epicenters.txt)
	public final int getIndex()
	{ return groupIndex; }
	
}
