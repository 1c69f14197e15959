package net.dranono.region;

import java.util.HashSet;
import java.util.Iterator;

/**
 * An area row of CodePref.txt: the range of site codes that belong to it, one extra code, and its
 * sites. 002 calls it model.Area.
 */
public final class Region {
	final int minCode;
	final int maxCode;
	final int extraCode;
	private final HashSet sites = new HashSet();

	public Region (String name, String tip, int id, int minCode, int maxCode, int extraCode) {
		this.minCode = minCode;
		this.maxCode = maxCode;
		this.extraCode = extraCode;
	}

	public final void addSite (LocalizedText site) {
		this.sites.add(site);
	}

	/**
	 * Returns the name of the site with this code, or null when the region has none.
	 */
	public final String getNameFor (int code) {
		Iterator iterator = this.sites.iterator();
		while (iterator.hasNext()) {
			LocalizedText site = (LocalizedText) iterator.next();
			if (site.getCode() == code) {
				return site.getName();
			}
		}
		return null;
	}
}
