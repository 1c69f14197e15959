package net.dranono.report;

import java.util.Date;

/**
 * An EEW report (quake.QuakeEvent) under the name the epicenter marker painter uses. The store
 * makes every report an event.Hotspot, which is each of these names at once.
 */
public class EarthquakeReport extends net.dranono.eew.EarthquakeReport
{
	public EarthquakeReport(final String name, final Date originTime, final boolean historical)
	{
		super(name, originTime, historical);
	}
}
