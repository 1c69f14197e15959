package net.dranono.tsunami;

import java.util.ArrayList;
import java.util.List;

import org.jxmapviewer.e.g;

/**
 * A tsunami forecast area: its name, coast lines and the grade in force (0 none, 1 advisory,
 * 2 warning, 3 major warning).
 */
public final class TsunamiArea
{
	final String name;
	private final List<List<g>> polygons = new ArrayList<List<g>>();
	int grade = 0;

	TsunamiArea(final String name)
	{
		this.name = name;
	}

	public final List<List<g>> getPolygons()
	{
		return polygons;
	}

	public final int getGrade()
	{
		return grade;
	}
}
