package net.dranono.geo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jxmapviewer.viewer.GeoPosition;

public final class WorldLoader {

    public static List getPolygons() {
        return INSTANCE.polygons;
    }

    /**
     * Calling this loads the class and so reads the world outlines.
     */
    public static void preload() {
    }

    /**
     * Loads world.geojson once, when the class initialises. The scanner expects coordinate pairs
     * at bracket depth 4 and rings at depth 3, with each record ending in a newline or the end of
     * the input.
     */
    private WorldLoader() {
        polygons = Collections.synchronizedList(new ArrayList());
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        InputStream stream = classLoader.getResourceAsStream("world.geojson");
        try {
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            ArrayList ring = null;
            StringBuilder lonBuilder = new StringBuilder();
            StringBuilder latBuilder = new StringBuilder();
            boolean readingLon = true;
            char skipped[] = new char[106];
            char ch[] = new char[1];
            do {
                if (!bufferedReader.ready())
                    break;

                // Discard the first 106 characters of each line
                bufferedReader.read(skipped);
                int bracketAmount = 0;
                boolean flag = false;
                do {
                    if (flag)
                        break;
                    if (bufferedReader.read(ch) < 0)
                        break;
                    if (ch[0] == '[') {
                        bracketAmount++;
                        if (bracketAmount == 4) {
                            // The read replaces ch, so the character after '[' still goes through
                            // the checks below. Only a second '[' there would go uncounted.
                            bufferedReader.read(ch); // Skip the character after the bracket
                            latBuilder = new StringBuilder();
                            lonBuilder = new StringBuilder();
                            readingLon = true;
                        }
                        if (bracketAmount == 3)
                            ring = new ArrayList();
                    }
                    if (ch[0] == ']') {
                        bracketAmount--;
                        // Closing a pair stores it. Closing a ring adds it as its own polygon
                        // entry.
                        if (bracketAmount == 3) {
                            float lon = Float.parseFloat(lonBuilder.toString());
                            float lat = Float.parseFloat(latBuilder.toString());
                            ring.add(new GeoPosition(lat, lon));
                        }
                        if (bracketAmount == 2)
                            polygons.add(ring);
                    }
                    // Ends the inner loop; the bracket depth restarts at 0 on the next line.
                    if (ch[0] == '\n')
                        flag = true;
                    // Characters before the comma build longitude and those after it build
                    // latitude. The character after the comma is appended even if it is a space,
                    // which parseFloat trims. For example, "[139.7, 35.6]" gives longitude 139.7
                    // and latitude 35.6.
                    if (bracketAmount == 4 && ch[0] != ' ') {
                        if (ch[0] == ',') {
                            readingLon = false;
                            bufferedReader.read(ch);
                        }
                        if (readingLon)
                            lonBuilder.append(ch[0]);
                        else
                            latBuilder.append(ch[0]);
                    }
                } while (true);
            } while (true);
            stream.close();
            return;
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();
            return;
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            return;
        }
    }

    private List polygons;
    private static WorldLoader INSTANCE = new WorldLoader();

}
