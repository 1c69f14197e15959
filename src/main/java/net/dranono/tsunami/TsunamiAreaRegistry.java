/*
 * Reads the bundled TsunamiAreas.txt into a static list of areas, one per distinct name in
 * first-seen order, which other classes read through find and getAreas. load must run before those
 * reads, and running it again appends each coast line a second time.
 */
package net.dranono.tsunami;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * The tsunami forecast areas of TsunamiAreas.txt, in file order. Each line is one coast line:
 * the area name, then latitude,longitude pairs; an area may have several lines.
 */
public final class TsunamiAreaRegistry
{
	private static final List<TsunamiArea> areas = new ArrayList<TsunamiArea>();

	static void load()
	{
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				TsunamiAreaRegistry.class.getResourceAsStream("/TsunamiAreas.txt"), StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = br.readLine()) != null)
			{
				final String[] fields = line.split(",");
				// A name plus two pairs is five fields, so shorter lines, which hold fewer than
				// two points, are skipped.
				if (fields.length < 5)
				{
					continue;
				}
				TsunamiArea area = find(fields[0]);
				if (area == null)
				{
					area = new TsunamiArea(fields[0]);
					areas.add(area);
				}
				final List<GeoPosition> points = new ArrayList<GeoPosition>();
				// A trailing unpaired field is dropped, so "A,1,2,3,4,5" gives the points (1,2)
				// and (3,4).
				for (int i = 1; i + 1 < fields.length; i += 2)
				{
					points.add(new GeoPosition(Double.parseDouble(fields[i]), Double.parseDouble(fields[i + 1])));
				}
				area.getPolygons().add(points);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	static TsunamiArea find(final String name)
	{
		for (final TsunamiArea area : areas)
		{
			if (area.name.equals(name))
			{
				return area;
			}
		}
		return null;
	}

	public static List<TsunamiArea> getAreas()
	{
		return areas;
	}
}
