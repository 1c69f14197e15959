package net.dranono.region;

import net.dranono.model.CityIndex;

/**
 * 001's name for the city index (model.CityIndex), which RegionIndex fills with City entries.
 */
public final class CityLookup {

	public static City findByName (String name) {
		return (City) CityIndex.findByName(name);
	}
}
