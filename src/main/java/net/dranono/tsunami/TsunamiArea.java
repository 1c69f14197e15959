package net.dranono.tsunami;

import java.util.ArrayList;
import java.util.List;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * A tsunami forecast area: its name, coast lines and the grade in force (0 none, 1 advisory,
 * 2 warning, 3 major warning).
 */
public final class TsunamiArea
{
	final String name;
	private final List<List<GeoPosition>> polygons = new ArrayList<List<GeoPosition>>();
	int grade = 0;

	TsunamiArea(final String name)
	{
		this.name = name;
	}

	public final List<List<GeoPosition>> getPolygons()
	{
		return polygons;
	}

	public final int getGrade()
	{
		return grade;
	}
}
