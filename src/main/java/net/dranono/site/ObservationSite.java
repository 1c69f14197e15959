package net.dranono.site;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * station.ObservationSite under the name the marker painter uses.
 */
public class ObservationSite extends net.dranono.observation.ObservationSite
{
	public ObservationSite(final GeoPosition position)
	{
		super(position);
	}
}
