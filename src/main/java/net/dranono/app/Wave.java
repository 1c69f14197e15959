/*
 * A map Waypoint placed at the user's configured latitude and longitude. Those coordinates are
 * read from Settings once, in the constructor, and location is never reassigned afterwards.
 * getPosition and the coordinate getters all read that one GeoPosition.
 */
package net.dranono.app;

import java.awt.Color;

import org.jxmapviewer.beans.AbstractBean;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.Waypoint;

public class Wave extends AbstractBean implements Waypoint {

	public Wave() {
		radius = 0.0D;
		active = false;
		type = 0;
		location = new GeoPosition(Settings.getConfig().getUserLatitude(), Settings.getConfig().getUserLongitude());
	}

	public final double getLatitude() {
		return location.getLatitude();
	}

	public final double getLongitude() {
		return location.getLongitude();
	}

	@Override
	public final String toString() {
		return (new StringBuilder()).append("Wave at ").append(location.getLatitude()).append(' ').append(location.getLongitude()).toString();
	}

	public final GeoPosition getLocation() {
		return location;
	}

	public final GeoPosition getPosition() {
		return getLocation();
	}

	private double radius;
	private boolean active;
	private int type;
	private GeoPosition location;

	/**
	 * Both colors have alpha 150 of 255, so they are partly transparent.
	 */
	private static Color COLORS[];
	static {
		COLORS = (new Color[]
				{ new Color(255, 201, 14, 150), new Color(255, 0, 0, 150) });
	}
}
