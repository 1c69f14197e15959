package net.dranono.model;

import java.util.HashMap;
import java.util.Iterator;

public final class CityIndex
{
	// Key value store, where the key is town ID
	private HashMap cities = new HashMap(500);
	private static CityIndex instance = new CityIndex();
	
	// Add a new city into the index
	public static void add(Town town)
	{
		// Towns are keyed by ID, so adding a town with an existing ID replaces the earlier one.
		instance.cities.put(town.id, town);
	}
	
	// Find a town using its name
	public static Town findByName(String name)
	{
		Iterator iterator = instance.cities.values().iterator();
		// Check all stored towns
		while (iterator.hasNext())
		{
			Town town = (Town) iterator.next();
			// Try to match using names having index 0
			if (town.names[0].equalsIgnoreCase(name))
				return town;
		}
		// Couldn't find anything
		return null;
	}

	// Find a town using its ID (which is unique)
	public static Town findById(int id)
	{
		// Find using the map
		return (Town) instance.cities.get(id);
	}
}
