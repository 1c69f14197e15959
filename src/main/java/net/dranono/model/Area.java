package net.dranono.model;

import java.util.HashSet;
import java.util.Iterator;

public final class Area
{
	// Range of site codes belonging to this area
	int rangeStart;
	int rangeEnd;
	int code;
	// The sites belonging to this area
	private HashSet sites;
	private String name;

	public Area(String name, String region, int id, int rangeStart, int rangeEnd, int code)
	{
		this.name = name;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		this.code = code;
		this.sites = new HashSet();
	}

	// Add a site to this area
	public final void addSite(Site site)
	{
		sites.add(site);
	}

	/**
	 * Produces the name followed by each site ID in HashSet order, e.g. "name,101,102", with no
	 * trailing comma.
	 */
	@Override
	public final String toString()
	{
		// Write to the new string iteratively
		String string = new String(name);
		// Loop for all the sites
		Iterator iterator = sites.iterator();
		while (iterator.hasNext())
		{
			//  Append a comma in the string before every site
			string += ",";
			Site site = (Site) iterator.next();
			// Append the ID
			string += site.getId();
		}
		// Return when ready
		return string;
	}

	/**
	 * Returns the first site with this ID, or null when there is none; getAreaName passes this
	 * null through.
	 */
	public final String findSiteName(int id)
	{
		Iterator iterator = sites.iterator();
		while (iterator.hasNext())
		{
			Site site = (Site) iterator.next();
			if (site.getId() == id)
				return site.getName();
		}
		return null;
	}

}
