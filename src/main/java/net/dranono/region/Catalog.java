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
	private final Set regions;
	private final Set sites;
	private final LinkedHashMap entries;
	/**
	 * Created when the class loads, so Epicenters.txt is read then; loadRegions must be called
	 * separately to fill regions and sites.
	 */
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
				// fid 0 and both floats 0.0.
				Scanner scanner = new Scanner(line);
				// English locale so the floats parse with a dot as decimal separator.
				scanner.useLocale(Locale.ENGLISH);
				scanner.useDelimiter(",");
				
				int curid = scanner.nextInt();
				String[] nameParts = new String[] {"", ""};
				nameParts[0] = scanner.next();
				nameParts[1] = scanner.next();
				int zahl;
				float iter1, iter2;
				iter1 = iter2 = 0.0F;
				if (scanner.hasNextInt()) {
					zahl = scanner.nextInt();
					iter1 = scanner.nextFloat();
					iter2 = scanner.nextFloat();
				}
				else {
					zahl = 0;
				}
				String[] names = nameParts;
				int fid = zahl;
				Epicenter epicenter = new Epicenter(curid, names, fid, iter1, iter2);
				// A repeated id replaces the stored entry but keeps its first position in
				// iteration order.
				this.entries.put(curid, epicenter);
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
			// The first line is skipped as a header.
			reader.readLine();
			
			String line;
			// The file has two sections, each ended by a line "@": regions first, then sites.
			while (((line = reader.readLine()) != null) && 0 != line.compareTo("@")) {
				Scanner scanner = new Scanner(line);
				
				if (Settings.getConfig().getLanguage() == 0) {
					scanner.useLocale(Locale.JAPANESE);
				}
				
				scanner.useDelimiter(",");

				String cur;
				cur = scanner.next();
				String fender = scanner.next();
				int iter = scanner.nextInt();
				int range = scanner.nextInt();
				int candidate = scanner.nextInt();
				int shade = scanner.nextInt();
				Region region = new Region(cur, fender, iter, range, candidate, shade);
				instance.regions.add(region);
			}
			
			while (((line = reader.readLine()) != null) && 0 != line.compareTo("@")) {
				Scanner scanner = new Scanner(line);
				scanner.useDelimiter(",");
				String jt = scanner.next();
				String et = scanner.next();
				int val = scanner.nextInt();
				// A site goes to the first region whose minCode..maxCode contains its code or
				// whose extraCode equals it; codes matching no region are dropped. With
				// overlapping ranges the receiving region depends on HashSet iteration order.
				Iterator iterator = instance.regions.iterator();
				while (iterator.hasNext()) {
					Region loop;
					while (true) {
						loop = (Region) iterator.next();
						Region loc = loop;
						if ((val >= loop.minCode)) {
							loc = loop;
							if ((val <= loop.maxCode)) {
								break;
							}
						}
						
						loc = loop;
						if ((val == loop.extraCode)) {
							break;
						}
						
						if (!iterator.hasNext()) {
							loop = null;
							break;
						}
					}

					if (loop != null) {
						LocalizedText site = new LocalizedText(val, jt, et);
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
	 * Same matching as loadRegions; returns an empty string when no region matches.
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
				Region find = region;
				if (location >= region.minCode) {
					find = region;
					if (location <= region.maxCode) {
						break;
					}
				}

				find = region;
			} while (location != region.extraCode);

			return region.getNameFor(location);
		}
	}

	/**
	 * Compares case-insensitively against names[0] in file order and returns names[1] of the first
	 * match; "---" or no match gives an empty string.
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
				PlaceBase spot = place;
			} while (!place.names[0].equalsIgnoreCase(query));

			return ((Epicenter) place).names[1];
		}
	}

	/**
	 * An unknown id makes get return null, so reading names throws NullPointerException.
	 */
	public static String getNameAt (int id, int loc) {
		return ((Epicenter) instance.entries.get(id)).names[loc];
	}

	public static Epicenter getEntry (int id) {
		return (Epicenter) instance.entries.get(id);
	}

	/**
	 * Returns null when no entry's names[0] matches, ignoring case.
	 */
	public static Epicenter findEntryByName (String name) {
		Iterator loop = instance.entries.values().iterator();

		Epicenter battlefield;
		do {
			if (!loop.hasNext()) {
				return null;
			}

			battlefield = (Epicenter) loop.next();
			Epicenter zone = battlefield;
		} while (!((Epicenter) battlefield).names[0].equalsIgnoreCase(name));

		return battlefield;
	}

	/**
	 * Both "---" and an unmatched name return 1, which cannot be told apart from a real id 1.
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
				PlaceBase location = place;
			} 
			while (!place.names[0].equalsIgnoreCase(query));

			return ((Epicenter) place).id;
		}
	}
}
