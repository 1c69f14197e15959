package net.dranono.station;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * A JMA seismic intensity station: its position and the intensity it measured in the latest
 * earthquake report (-1 when none). StationLookup makes every station a site.ObservationSite,
 * which is also each of the other names.
 */
public class ObservationSite
{
	private final GeoPosition position;
	int intensity = -1;

	public ObservationSite(final GeoPosition position)
	{
		this.position = position;
	}

	public final GeoPosition getPosition()
	{
		return position;
	}

	public final int getIntensity()
	{
		return intensity;
	}
}
