/*
 * Groups nested lists of marks with a region code and computes once, in the constructor, a
 * latitude and longitude box around every corner of every mark's shape. The state is mutable and
 * set from outside: RegionRegistry writes the capped intensity level into it and reads the two top
 * corners once the state reaches 4.
 */
package net.dranono.region;

import java.util.Iterator;
import java.util.LinkedList;

import net.dranono.mark.QuakeMark;

import org.jxmapviewer.viewer.GeoPosition;

public final class RegionBounds {
	private final LinkedList points;
	private final int level;
	/**
	 * Starts at 0 and changes only through setState.
	 */
	private int state;
	private final GeoPosition[] corners = new GeoPosition[4];

	public RegionBounds (LinkedList points, int level) {
		this.state = 0;
		this.points = points;
		this.level = level;
		double minLat = 200.0;
		double maxLong = 0.0;
		double minLong = 200.0;
		double maxLat = 0.0;
		Iterator iterator = points.iterator();

		while (iterator.hasNext()) {
			// Each element of points must itself be a list of QuakeMark objects, or the casts here
			// fail.
			LinkedList pointsList = (LinkedList) iterator.next();
			Iterator pointsIterator = pointsList.iterator();

			while (pointsIterator.hasNext()) {
				QuakeMark item = (QuakeMark) pointsIterator.next();
				GeoPosition[] coords = item.getShape().getCorners();

				// Each shape must supply at least four corners; only the first four are read.
				for (int j = 0; j < 4; ++j) {
					GeoPosition c = coords[j];
					if (c.getLatitude() < minLat) {
						minLat = c.getLatitude();
					}

					if (c.getLatitude() > maxLat) {
						maxLat = c.getLatitude();
					}

					if (c.getLongitude() < minLong) {
						minLong = c.getLongitude();
					}

					if (c.getLongitude() > maxLong) {
						maxLong = c.getLongitude();
					}
				}
			}
		}

		// minLat and maxLat track latitudes, minLong and maxLong longitudes; corners 0 and 1 take the
		// largest latitude, corners 2 and 3 the smallest.
		this.corners[0] = new GeoPosition(maxLat, minLong);
		this.corners[1] = new GeoPosition(maxLat, maxLong);
		this.corners[2] = new GeoPosition(minLat, minLong);
		this.corners[3] = new GeoPosition(minLat, maxLong);
	}
	
	public final int getState () {
		return this.state;
	}

	public final void setState (int state) {
		this.state = state;
	}

	public final LinkedList getPoints () {
		return this.points;
	}

	public final int getLevel () {
		return this.level;
	}

	/**
	 * Returns the stored array itself, so writes through it change what getCornerOne and
	 * getCornerTwo return.
	 */
	public final GeoPosition[] getCorners() {
		return this.corners;
	}

	public final GeoPosition getCornerOne () {
		return this.corners[0];
	}

	public final GeoPosition getCornerTwo () {
		return this.corners[1];
	}
}
