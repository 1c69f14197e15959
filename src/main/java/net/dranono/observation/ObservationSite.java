package net.dranono.observation;

import org.jxmapviewer.e.g;

/**
 * station.ObservationSite under the name the seismic overlay painter uses.
 */
public class ObservationSite extends net.dranono.station.ObservationSite
{
	public ObservationSite(final g position)
	{
		super(position);
	}
}
