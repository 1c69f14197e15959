package net.dranono.quake;

import java.util.Date;

/**
 * An EEW report (quake.QuakeEvent) under the name the station map's callers use. The store makes
 * every report an event.Hotspot, which is each of these names at once.
 */
public class EarthquakeReport extends QuakeEvent
{
	public EarthquakeReport(final String name, final Date originTime, final boolean historical)
	{
		super(name, originTime, historical);
	}
}
