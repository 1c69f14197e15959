package net.dranono.station;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.dranono.feed.EarthquakeEvent;
import net.dranono.feed.QuakeList;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * The JMA intensity stations of IntensityStations.csv (rows "code,name,latitude,longitude"),
 * keyed by their 7-digit code.
 */
public class StationLookup
{
	private static final HashMap<Integer, ObservationSite> sites = new HashMap<Integer, ObservationSite>();

	static
	{
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				StationLookup.class.getResourceAsStream("/IntensityStations.csv"), StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = br.readLine()) != null)
			{
				final String[] fields = line.split(",");
				if (fields.length == 4)
				{
					sites.put(Integer.parseInt(fields[0]), new net.dranono.site.ObservationSite(
							new GeoPosition(Double.parseDouble(fields[2]), Double.parseDouble(fields[3]))));
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The station of that code, or null when it is not in the table.
	 */
	public static ObservationSite findById(final int code)
	{
		return sites.get(code);
	}

	/**
	 * Gives every station the intensity it measured in the latest earthquake report.
	 */
	public static void refresh()
	{
		final HashMap<ObservationSite, Integer> measured = new HashMap<ObservationSite, Integer>();
		final EarthquakeEvent latest = QuakeList.getLatest();
		if (latest != null)
		{
			for (final Object o : latest.getSensorEntries())
			{
				final Map.Entry entry = (Map.Entry) o;
				measured.put((ObservationSite) entry.getKey(), (Integer) entry.getValue());
			}
		}
		for (final ObservationSite site : sites.values())
		{
			final Integer intensity = measured.get(site);
			site.intensity = intensity == null ? -1 : intensity;
		}
	}
}
