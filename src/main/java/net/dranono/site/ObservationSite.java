package net.dranono.site;

import org.jxmapviewer.e.g;

/**
 * station.ObservationSite under the name the marker painter uses.
 */
public class ObservationSite extends net.dranono.observation.ObservationSite
{
	public ObservationSite(final g position)
	{
		super(position);
	}
}
