package net.dranono.model;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

import net.dranono.geo.ArcRef;
import net.dranono.shape.RegionBlock;
import org.jxmapviewer.viewer.GeoPosition;

public final class Section
{
	// All the lines comprising the sector
	private final LinkedList groups;
	// The region blocks, one list for each of the four parts
	private final LinkedList blocks;
	// The corners of the bounding box
	private final GeoPosition[] corners;
	// The code of this section
	private final int index;
	// The current level of this section
	private int level = 0;

	// Creates a new section object consisting of the given set of lines
	public Section(LinkedList groups, int index)
	{
		this.groups = groups;
		// Remember the code of the section
		this.index = index;
		// Associate with this section an array of corners
		corners = new GeoPosition[4];
		// Also calculate corners by looking at all the lines in the sections
		double smallestLat = 200;
		double greatestLat = 0;
		double smallestLong = 200;
		double greatestLong = 0;
		Iterator iterator = groups.iterator();
		while (iterator.hasNext())
		{
			LinkedList lines = (LinkedList) iterator.next();
			Iterator iterator2 = lines.iterator();
			while (iterator2.hasNext())
			{
				ArcRef arcRef = (ArcRef) iterator2.next();
				// Each arc supplies exactly four corners, read at indexes 0 to 3.
				GeoPosition[] boundaries = arcRef.getArc().getCorners();
				for (int i = 0; i < 4; i++)
				{
					GeoPosition corner = boundaries[i];
					// Do this one by one
					if (corner.getLatitude() < smallestLat)
					{
						smallestLat = corner.getLatitude();
					}
					if (corner.getLatitude() > greatestLat)
					{
						greatestLat = corner.getLatitude();
					}
					if (corner.getLongitude() < smallestLong)
					{
						smallestLong = corner.getLongitude();
					}
					if (corner.getLongitude() > greatestLong)
					{
						greatestLong = corner.getLongitude();
					}
				}
			}
		}
		// Area surface positions - top left, top right, bottom left and bottom right geoposition
		corners[0] = new GeoPosition(greatestLat, smallestLong);
		// For example, latitudes 35 to 36 and longitudes 139 to 140 give corners[0] = (36, 139)
		// and corners[3] = (35, 140).
		corners[1] = new GeoPosition(greatestLat, greatestLong);
		corners[2] = new GeoPosition(smallestLat, smallestLong);
		corners[3] = new GeoPosition(smallestLat, greatestLong);
		// Calculate also blocks - one list for each of the four parts
		blocks = new LinkedList();
		for (int i = 0; i < 4; i++)
		{
			LinkedList region = new LinkedList();
			// Look through all the group of lines extracting the relative part of the region
			Iterator iterator1 = groups.iterator();
			while (iterator1.hasNext())
			{
				LinkedList group = (LinkedList) iterator1.next();
				// Extract the elements forming this part
				LinkedList points = new LinkedList();
				Iterator iterator2 = group.iterator();
				while (iterator2.hasNext())
				{
					ArcRef arcRef = (ArcRef) iterator2.next();
					// getRing must return a LinkedList, since the cast and descendingIterator
					// depend on it.
					LinkedList partPoints = (LinkedList) arcRef.getArc().getRing(i);
					Iterator pointIterator = partPoints.iterator();
					if (arcRef.isReversed())
						// Invert if necessary
						pointIterator = partPoints.descendingIterator();
					// Add advance points sequentially in the order above
					while (pointIterator.hasNext())
						// Add points to the current group
						points.add((GeoPosition) pointIterator.next());
				}
				// Add the points to the current region
				region.add(new RegionBlock(points, new Rectangle2D.Double(smallestLong, smallestLat, greatestLong - smallestLong, greatestLat - smallestLat)));
			}
			// Now add the region to this section
			blocks.add(region);
		}
	}
	
	public final int getLevel()
	{
		return level;
	}
	
	public final void setLevel(int level)
	{
		this.level = level;
	}
	
	public final LinkedList getGroups()
	{ return groups; }

	public final int getIndex()
	{ return index; }

	// This method returns the array of corners for this section
	public final GeoPosition[] getCorners()
	{ return corners; }

	// Used by the section registry to collect corners
	public final GeoPosition getFirstCorner()
	{ return corners[0]; }
	
	public final GeoPosition getSecondCorner()
	{ return corners[1]; }
}
