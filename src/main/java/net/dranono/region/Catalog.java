/*
 * Loads place data from two UTF-8 classpath resources into one eagerly built singleton and serves
 * static lookups on it. The constructor runs when the class loads and reads every line of
 * Epicenters.txt into a map keyed by id, kept in file order. loadRegions must be called
 * separately, before getRegionName, to fill the region and site sets from CodePref.txt. Name
 * lookups scan the entries in file order and compare the first name ignoring case.
 */
package net.dranono.region;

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

public final class Catalog {
	/**
	 * A HashSet, so when two regions' ranges overlap, which one matches a code first is
	 * unspecified.
	 */
	private final Set regions;
	private final Set sites;
	private final LinkedHashMap entries;
	private static Catalog instance = new Catalog();
	
	private Catalog () {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		this.regions = new HashSet();
		this.sites = new HashSet();
		this.entries = new LinkedHashMap();
		
		try {
			InputStream stream = loader.getResourceAsStream("Epicenters.txt");
			InputStreamReader inputReader = new InputStreamReader(stream, "UTF-8");
			BufferedReader reader = new BufferedReader(inputReader);

			String line;
			while ((line = reader.readLine()) != null) {
				// Each line is id, two names, then optionally an int and two floats; "5,A,B" gives
				// index 0 and both floats 0.0.
				Scanner scanner = new Scanner(line);
				scanner.useLocale(Locale.ENGLISH);
				scanner.useDelimiter(",");
				
				int id = scanner.nextInt();
				String[] nameParts = new String[] {"", ""};
				nameParts[0] = scanner.next();
				nameParts[1] = scanner.next();
				int index;
				float lat, lon;
				lat = lon = 0.0F;
				if (scanner.hasNextInt()) {
					index = scanner.nextInt();
					lat = scanner.nextFloat();
					lon = scanner.nextFloat();
				}
				else {
					index = 0;
				}
				Epicenter epicenter = new Epicenter(id, nameParts, index, lat, lon);
				// A repeated id replaces the earlier value but keeps the first position in scans.
				this.entries.put(id, epicenter);
			}
			
			reader.close();
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void loadRegions () {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			InputStream stream = loader.getResourceAsStream("CodePref.txt");
			InputStreamReader inputReader = new InputStreamReader(stream, "UTF-8");
			BufferedReader reader = new BufferedReader(inputReader);
			// Discards a header line.
			reader.readLine();
			
			String line;
			// The section ends at end of file or at a line that is exactly "@"; the second section
			// below uses the same marker.
			while (((line = reader.readLine()) != null) && 0 != line.compareTo("@")) {
				Scanner scanner = new Scanner(line);
				
				// Only language setting 0 switches the scanner to the Japanese locale.
				if (Settings.getConfig().getLanguage() == 0) {
					scanner.useLocale(Locale.JAPANESE);
				}
				
				scanner.useDelimiter(",");

				String name;
				name = scanner.next();
				String tip = scanner.next();
				int id = scanner.nextInt();
				int minCode = scanner.nextInt();
				int maxCode = scanner.nextInt();
				int extraCode = scanner.nextInt();
				Region region = new Region(name, tip, id, minCode, maxCode, extraCode);
				instance.regions.add(region);
			}
			
			while (((line = reader.readLine()) != null) && 0 != line.compareTo("@")) {
				Scanner scanner = new Scanner(line);
				scanner.useDelimiter(",");
				String jaName = scanner.next();
				String enName = scanner.next();
				int code = scanner.nextInt();
				Iterator iterator = instance.regions.iterator();
				while (iterator.hasNext()) {
					Region loop;
					// Advances the shared iterator until minCode <= code <= maxCode or code ==
					// extraCode; code 15 stops at a region spanning 10 to 20. On exhaustion loop
					// is null and the outer hasNext is false, so the site is dropped and never
					// enters sites.
					while (true) {
						loop = (Region) iterator.next();
						if ((code >= loop.minCode)) {
							if ((code <= loop.maxCode)) {
								break;
							}
						}
						
						if ((code == loop.extraCode)) {
							break;
						}
						
						if (!iterator.hasNext()) {
							loop = null;
							break;
						}
					}

					if (loop != null) {
						LocalizedText site = new LocalizedText(code, jaName, enName);
						loop.addSite(site);
						instance.sites.add(site);
						break;
					}
				}
			}
			
			reader.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the name from the first region whose range holds location or whose extraCode equals
	 * it, or "" when none does, as happens before loadRegions runs.
	 */
	public static String getRegionName (int location) {
		Iterator loop = instance.regions.iterator();

		while (true) {
			Region region;
			do {
				if (!loop.hasNext()) {
					return "";
				}

				region = (Region) loop.next();
				if (location >= region.minCode) {
					if (location <= region.maxCode) {
						break;
					}
				}
			} while (location != region.extraCode);

			return region.getNameFor(location);
		}
	}

	/**
	 * Returns "" for a query containing "---" or matching nothing; otherwise returns the second
	 * name of the first matching entry.
	 */
	public static String translate (String query, int loc) {
		if (query.contains("---")) {
			return "";
		} 
		else {
			Iterator loop = instance.entries.values().iterator();

			PlaceBase place;
			do {
				if (!loop.hasNext()) {
					return "";
				}

				place = (Epicenter) loop.next();
			} while (!place.names[0].equalsIgnoreCase(query));

			return place.names[1];
		}
	}

	/**
	 * The id must exist, because a missing id yields null and is then dereferenced; loc must be 0
	 * or 1.
	 */
	public static String getNameAt (int id, int loc) {
		return ((Epicenter) instance.entries.get(id)).names[loc];
	}

	public static Epicenter getEntry (int id) {
		return (Epicenter) instance.entries.get(id);
	}

	public static Epicenter findEntryByName (String name) {
		Iterator loop = instance.entries.values().iterator();

		Epicenter epicenter;
		do {
			if (!loop.hasNext()) {
				return null;
			}

			epicenter = (Epicenter) loop.next();
		} while (!epicenter.names[0].equalsIgnoreCase(name));

		return epicenter;
	}

	/**
	 * A "---" query and an unmatched query both give 1, the same result as a real entry with id 1.
	 */
	public static int getIdByName(String query) {
		if (query.contains("---")) {
			return 1;
		} 
		else {
			Iterator loop = instance.entries.values().iterator();

			PlaceBase place;
			do {
				if (!loop.hasNext()) {
					return 1;
				}

				place = (Epicenter) loop.next();
			} 
			while (!place.names[0].equalsIgnoreCase(query));

			return place.id;
		}
	}
}
