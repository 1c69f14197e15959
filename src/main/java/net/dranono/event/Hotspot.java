package net.dranono.event;

import java.util.Date;

/**
 * An EEW report as the hotspot painter draws it; the store makes every report one of these, so
 * that it is also each EarthquakeReport and a quake.QuakeEvent.
 */
public class Hotspot extends net.dranono.report.EarthquakeReport
{
	public Hotspot(final String name, final Date originTime, final boolean historical)
	{
		super(name, originTime, historical);
	}
}
