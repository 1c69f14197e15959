package net.dranono.observation;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * station.ObservationSite under the name the seismic overlay painter uses.
 */
public class ObservationSite extends net.dranono.station.ObservationSite
{
	public ObservationSite(final GeoPosition position)
	{
		super(position);
	}
}
