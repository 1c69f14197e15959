package net.dranono.region;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Scanner;

import net.dranono.geo.TopoLoader;
import net.dranono.geo.WorldLoader;
import net.dranono.model.CapitalRegistry;
import net.dranono.model.CityIndex;

import org.jxmapviewer.viewer.GeoPosition;

/**
 * Loads the places at start: the sub-prefecture topology (which fills SectionRegistry before the
 * map sizes its arrays from it), the land outlines, the prefectural capitals and the city index.
 */
public final class RegionIndex {

	/**
	 * Cities.txt holds one city a line: JMA code, Japanese and English names, the code of the area
	 * it lies in (an Epicenters.txt id), latitude and longitude.
	 */
	public static void load () {
		TopoLoader.preload();
		WorldLoader.preload();
		CapitalRegistry.load();

		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			InputStream stream = loader.getResourceAsStream("Cities.txt");
			InputStreamReader inputReader = new InputStreamReader(stream, "UTF-8");
			BufferedReader reader = new BufferedReader(inputReader);

			String line;
			while ((line = reader.readLine()) != null) {
				Scanner scanner = new Scanner(line);
				scanner.useLocale(Locale.ENGLISH);
				scanner.useDelimiter(",");

				int id = scanner.nextInt();
				String[] names = new String[] {"", ""};
				names[0] = scanner.next();
				names[1] = scanner.next();
				int area = scanner.nextInt();
				float lat = scanner.nextFloat();
				float lon = scanner.nextFloat();
				CityIndex.add(new City(id, names, new GeoPosition(lat, lon), net.dranono.model.Catalog.getEpicenterById(area)));
			}

			reader.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
