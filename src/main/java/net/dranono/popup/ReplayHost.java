package net.dranono.popup;

import net.dranono.feed.EarthquakeEvent;

/**
 * What a ReplayPanel serves: the earthquake report its buttons act on, and whether the entry is
 * highlighted (tinted, and the website button active).
 */
public class ReplayHost
{
    public EarthquakeEvent report;
    public boolean highlighted;
}
