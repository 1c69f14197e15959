package net.dranono.model;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

import net.dranono.app.Settings;

public final class Catalog
{
	private final LinkedHashMap epicenters;
	private final Set areas;
	private final Set sites;
	/**
	 * Creating the instance runs the constructor, so Epicenters.txt is parsed when Catalog is
	 * first used. loadAreas must be called separately.
	 */
	private static Catalog instance = new Catalog();
	
	/**
	 * Each line holds an id and two names, optionally followed by group index, latitude and
	 * longitude. Without them, group index and position stay at 0.
	 */
	private Catalog()
	{
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		
		areas = new HashSet();
		sites = new HashSet();
		epicenters = new LinkedHashMap();
		try
		{
			InputStream listStream = cl.getResourceAsStream("Epicenters.txt");

			// Load the epicentre list in memory
			InputStreamReader streamReader = new InputStreamReader(listStream, "UTF-8");
			BufferedReader bReader = new BufferedReader(streamReader);
			String line = null;
			while ((line = bReader.readLine()) != null)
			{
				Scanner scanner = new Scanner(line);
				// English locale parses coordinates with a dot as the decimal separator.
				scanner.useLocale(Locale.ENGLISH);
				scanner.useDelimiter(",");
				int id = scanner.nextInt();
				float latitude = 0;
				float longitude = 0;
				int groupIndex = 0;
				String[] names = new String[] { "", "" };
				names[0] = scanner.next();
				names[1] = scanner.next();
				// Group index, latitude and longitude are optional
				if (scanner.hasNextInt())
				{
					groupIndex = scanner.nextInt();
					latitude = scanner.nextFloat();
					longitude = scanner.nextFloat();
				}
				// A repeated id replaces the earlier epicenter but keeps its original place in the
				// LinkedHashMap iteration order.
				epicenters.put(id, new Epicenter(id, names, groupIndex, latitude, longitude));
			}
			bReader.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * CodePref.txt holds a header line, then area rows up to an "@" line, then site rows up to the
	 * next "@" or end of file. Area and Site have identity equality, so a second call duplicates
	 * every area and site.
	 */
	public static void loadAreas()
	{
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try
		{
			InputStream listStream = cl.getResourceAsStream("CodePref.txt");

			// Load the areas list in memory
			InputStreamReader streamReader = new InputStreamReader(listStream, "UTF-8");
			BufferedReader bReader = new BufferedReader(streamReader);
			// Skip the first line
			bReader.readLine();
			String line = "";
			// Loop for all lines in file
			while (((line = bReader.readLine()) != null) && (line.compareTo("@") != 0))
			{
				Scanner scanner = new Scanner(line);
				// Setup everything according to language
				if (Settings.getConfig().getLanguage() == 0)
				{
					scanner.useLocale(Locale.JAPANESE);
				}
				scanner.useDelimiter(",");
				String prefName = scanner.next();
				String tip = scanner.next();
				int id = scanner.nextInt();
				int start = scanner.nextInt();
				int end = scanner.nextInt();
				int code = scanner.nextInt();
				instance.areas.add(new Area(prefName, tip, id, start, end, code));
			}
			
			// Now read in the sites
			// Loop for all lines in file
			while (((line = bReader.readLine()) != null) && (line.compareTo("@") != 0))
			{
				Scanner scanner = new Scanner(line);
				scanner.useDelimiter(",");
				String siteJa = scanner.next();
				String siteEn = scanner.next();
				int code = scanner.nextInt();
				// Loop for the areas looking for the belonging one
				Iterator iterator = instance.areas.iterator();
				while (iterator.hasNext())
				{
					Area area = (Area) iterator.next();
					// A site joins only the first matching area in HashSet order. Sites matching
					// no area are dropped.
					if ((code >= area.rangeStart) && (code <= area.rangeEnd) || (code == area.code))
					{
						Site site = new Site(code, siteJa, siteEn);
						area.addSite(site);
						// Add to site index as well
						instance.sites.add(site);
						break;
					}
				}
			}
			bReader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Uses the same range-or-code rule as loading. Returns "" when no area matches, but null when
	 * an area matches without that site ID.
	 */
	public static String getAreaName(int id)
	{
		// Find area first
		Iterator iterator = instance.areas.iterator();
		while (iterator.hasNext())
		{
			Area area = (Area) iterator.next();
			if ((id >= area.rangeStart) && (id <= area.rangeEnd) || (id == area.code))
			{
				// Found the area, return the site name
				return area.findSiteName(id);
			}
		}
		return "";
	}

	// Return the second name of an epicenter found by its first name, empty otherwise
	public static String getEpicenterName(String name, int order)
	{
		// Names containing "---" are not looked up
		if (!name.contains("---"))
		{
			// The LinkedHashMap iterates in file order, so the first epicenter with this name
			// wins.
			Iterator iterator = instance.epicenters.values().iterator();
			while (iterator.hasNext())
			{
				// Compare with language 0
				Epicenter place = (Epicenter) iterator.next();
				if (place.names[0].equalsIgnoreCase(name))
					return place.names[1];
			}
		}
		// Epicenter not found
		return "";
	}

	// Return the name of an epicenter in the given language
	public static String getEpicenterNameById(int epicenterId, int lang)
	{
		// The id must exist in the catalog. lang must be 0 or 1, the only slots the constructor
		// fills.
		Epicenter epicenter = (Epicenter) instance.epicenters.get(epicenterId);
		return epicenter.names[lang];
	}

	// Find an epicenter using its ID (which is unique)
	public static Epicenter getEpicenterById(int id)
	{
		// Find using the map
		return (Epicenter) instance.epicenters.get(id);
	}
	
	// Find an epicenter using its name
	public static Epicenter getEpicenterByName(String name)
	{
		Iterator iterator = instance.epicenters.values().iterator();
		// Check all stored epicenters
		while (iterator.hasNext())
		{
			Epicenter place = (Epicenter) iterator.next();
			// Try to match using names having index 0
			if (place.names[0].equalsIgnoreCase(name))
				return place;
		}
		// Couldn't find anything
		return null;
	}
	
	// Return the ID of an epicenter identified by its first name, 1 otherwise
	public static int getEpicenterId(String name)
	{
		// Names containing "---" are not looked up
		if (!name.contains("---"))
		{
			// Loop all the values
			Iterator iterator = instance.epicenters.values().iterator();
			while (iterator.hasNext())
			{
				// Compare with language 0
				Epicenter place = (Epicenter) iterator.next();
				if (place.names[0].equalsIgnoreCase(name))
				{
					// Found, return the epicenter ID
					return place.id;
				}
			}
		}
		// Epicenter not found
		return 1;
	}

	// The names 001 calls loadAreas, getEpicenterName, getEpicenterByName and getEpicenterId by
	public static void loadRegions()
	{ loadAreas(); }

	public static String translate(String name, int order)
	{ return getEpicenterName(name, order); }

	public static Epicenter findEntryByName(String name)
	{ return getEpicenterByName(name); }

	public static int getIdByName(String name)
	{ return getEpicenterId(name); }
}
