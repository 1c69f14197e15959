/*
 * Reads subPrefsTopo.json from the classpath once, while the class initialises, and turns its arcs
 * into Region objects. Each geometry becomes a Section registered with SectionRegistry. Arcs are
 * decoded first so that geometries can refer to them by index, and each reference also records the
 * geometry's code on that Region, which sets its visibility. The static initialiser builds the
 * single instance, so calling either preload or getRegions triggers the load. An IOException is
 * printed and leaves regions null or partly filled.
 */
package net.dranono.geo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.dranono.model.Section;
import net.dranono.model.SectionRegistry;

import org.jxmapviewer.viewer.GeoPosition;

public final class TopoLoader {

    /**
     * Calling this loads the class and so reads the topology.
     */
    public static void preload() {
    }

    public static Region[] getRegions() {
        return INSTANCE.regions;
    }

    private TopoLoader() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        InputStream stream = classLoader.getResourceAsStream("subPrefsTopo.json");
        try {
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            // Only the first line is read, so the whole JSON document must sit on one line.
            String line = bufferedReader.readLine();
            stream.close();

            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(line).getAsJsonObject();

            // Arcs are delta-encoded integer pairs, and each pair adds to the running x and y
            // below.
            int arcs[][][] = gson.fromJson(obj
                    .get("arcs"), int[][][].class);
            regions = new Region[arcs.length];

            double scale[] = gson.fromJson(obj
                    .get("transform")
                    .getAsJsonObject()
                    .get("scale"), double[].class);
            double translate[] = gson.fromJson(obj
                    .get("transform")
                    .getAsJsonObject()
                    .get("translate"), double[].class);

            GeoPosition bounds[] = null;
            double maxX;
            double minX;
            for (int i = 0; i < arcs.length; i++) {
                List sampledRings;
                (sampledRings = new LinkedList()).add(new LinkedList());
                sampledRings.add(new LinkedList());
                sampledRings.add(new LinkedList());
                sampledRings.add(new LinkedList());
                int x = 0;
                int y = 0;
                // maxY and maxX start at 200 and keep the smallest latitude and longitude seen.
                // minY and minX start at 0 and keep the largest.
                double maxY = 200D;
                maxX = 200D;
                minX = 0.0D;
                double minY = 0.0D;
                bounds = new GeoPosition[4];
                for (int j = 0; j < arcs[i].length; j++) {
                    x += arcs[i][j][0];
                    y += arcs[i][j][1];
                    // The quantized position is scaled and shifted into degrees: running x = 13
                    // with scale 0.001 and translate 120 gives lon 120.013.
                    float lon = (float) (x * scale[0] + translate[0]);
                    float lat = (float) (y * scale[1] + translate[1]);
                    // A point is kept when its position is a multiple of the step, or when it is
                    // the last point. With 10 points and step 4, points 0, 4, 8 and 9 are kept, so
                    // every list keeps both end points.
                    for (int l = 0; l < 4; l++)
                        if (j % sampleSteps[l] == 0 || j == arcs[i].length - 1)
                            ((List) sampledRings.get(l)).add(new GeoPosition(lat, lon));

                    if (lat < maxY)
                        maxY = lat;
                    if (lat > minY)
                        minY = lat;
                    if (lon < maxX)
                        maxX = lon;
                    if (lon > minX)
                        minX = lon;
                }

                // A flag is true when the list has more than three points or its first two points
                // differ.
                boolean flags[] = new boolean[4];
                for (int k = 0; k < 4; k++)
                    flags[k] = ((List) sampledRings.get(k)).size() > 3 || ((GeoPosition) ((List) sampledRings.get(k)).get(0)).getLatitude() != ((GeoPosition) ((List) sampledRings.get(k)).get(1)).getLatitude() || ((GeoPosition) ((List) sampledRings.get(k)).get(0)).getLongitude() != ((GeoPosition) ((List) sampledRings.get(k)).get(1)).getLongitude();

                // Because of the inverted names, the corners are in order (max lat, min lon), (max
                // lat, max lon), (min lat, min lon), (min lat, max lon).
                bounds[0] = new GeoPosition(minY, maxX);
                bounds[1] = new GeoPosition(minY, minX);
                bounds[2] = new GeoPosition(maxY, maxX);
                bounds[3] = new GeoPosition(maxY, minX);
                regions[i] = new Region(sampledRings, flags, bounds, new Rectangle2D.Double(maxX, maxY, minX - maxX, minY - maxY));
            }

            JsonArray array = obj
                    .get("objects")
                    .getAsJsonObject()
                    .get("subPrefs")
                    .getAsJsonObject()
                    .get("geometries")
                    .getAsJsonArray();
            for (Iterator iterator = array.iterator(); iterator.hasNext();) {
                JsonElement element = (JsonElement) iterator.next();
                JsonObject geom = element.getAsJsonObject();
                int code = gson.fromJson(geom
                        .get("properties")
                        .getAsJsonObject()
                        .get("code"), Integer.TYPE).intValue();
                LinkedList polygons = new LinkedList();
                if (gson.fromJson(geom.get("type"), String.class)
                        .equalsIgnoreCase("MultiPolygon")) {
                    // A MultiPolygon nests one level deeper, and only ring 0 of each polygon is
                    // read.
                    int multiPolygon[][][] = gson.fromJson(geom
                            .get("arcs"), int[][][].class);
                    for (int p = 0; p < multiPolygon.length; p++) {
                        LinkedList ring = new LinkedList();
                        for (int q = 0; q < multiPolygon[p][0].length; q++) {
                            int index = multiPolygon[p][0][q];
                            // A negative index marks a reversed arc in one's complement form: -3
                            // gives arc 2, with the reversed flag set.
                            if (index < 0)
                                index = -index - 1;
                            ring.add(new ArcRef(regions[index], index, multiPolygon[p][0][q] < 0));
                            // Each reference records the code on the arc, and a second code
                            // decides whether that shared border is visible.
                            regions[index].addCode(code);
                        }
                        polygons.add(ring);
                    }

                } else {
                    int polygon[][] = gson.fromJson(geom.get("arcs"), int[][].class);
                    for (int r = 0; r < polygon.length; r++) {
                        LinkedList ring = new LinkedList();
                        for (int s = 0; s < polygon[r].length; s++) {
                            int index = polygon[r][s];
                            if (index < 0)
                                index = -index - 1;
                            ring.add(new ArcRef(regions[index], index, polygon[r][s] < 0));
                            regions[index].addCode(code);
                        }

                        polygons.add(ring);
                    }
                }
                // Each geometry is registered as a Section with its code, holding one list of
                // ArcRef per ring.
                SectionRegistry.addSection(new Section(polygons, code));
            }
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    private Region regions[];
    /**
     * sampleSteps must stay declared before INSTANCE, because static fields initialise in textual
     * order. Otherwise the constructor would find it null.
     */
    private static int sampleSteps[] = {1, 4, 8, 32};
    private static final TopoLoader INSTANCE = new TopoLoader();

}
