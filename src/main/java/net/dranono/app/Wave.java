package net.dranono.app;

import java.awt.Color;

/**
 * Map point placed at the user's configured coordinates.
 */
public class Wave extends org.jxmapviewer.a.a_2 implements org.jxmapviewer.e.q {

	public Wave() {
		radius = 0.0D;
		active = false;
		type = 0;
		// Coordinates are read from the settings once, at construction. Later changes to the user
		// position do not move an existing instance.
		location = new org.jxmapviewer.e.g(Settings.getConfig().getUserLatitude(), Settings.getConfig().getUserLongitude());
	}

	public final double getLatitude() {
		return location.a();
	}

	public final double getLongitude() {
		return location.b();
	}

	@Override
	public final String toString() {
		return (new StringBuilder()).append("Wave at ").append(location.a()).append(' ').append(location.b()).toString();
	}

	public final org.jxmapviewer.e.g getLocation() {
		return location;
	}

	public final org.jxmapviewer.e.g getPosition() {
		return getLocation();
	}

	private double radius;
	private boolean active;
	private int type;
	private org.jxmapviewer.e.g location;

	/**
	 * Two colours, each with alpha 150 of 255, so they are partly transparent.
	 */
	private static Color COLORS[];
	static {
		COLORS = (new Color[]
				{ new Color(255, 201, 14, 150), new Color(255, 0, 0, 150) });
	}
}
