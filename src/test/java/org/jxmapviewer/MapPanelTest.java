/*
 * Tests the map component of a secondary overlay view. One test fits the view to every capital,
 * and the other checks that the home view paints land and sea in the configured colours. Places
 * load once before any map is built. Each test builds a new OverlayPanel(1) on the event thread,
 * takes its MapPanel child and sizes it 800 x 600. The pixel helper maps a position to world
 * pixels at the current zoom and subtracts the viewport's top-left corner to get image
 * coordinates.
 */
package org.jxmapviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import net.dranono.app.Settings;
import net.dranono.app.TestDataDir;
import net.dranono.model.Capital;
import net.dranono.model.CapitalRegistry;
import net.dranono.popup.OverlayPanel;
import net.dranono.region.RegionIndex;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.jxmapviewer.viewer.GeoBounds;
import org.jxmapviewer.viewer.GeoPosition;

class MapPanelTest {

    /** The places the program loads at start, before any map is built. */
    @BeforeAll
    static void loadPlaces() {
        TestDataDir.init();
        RegionIndex.load();
    }

    /** The map component of a secondary map view, sized like a small window. */
    private static MapPanel map() throws Exception {
        MapPanel[] map = new MapPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            OverlayPanel panel = new OverlayPanel(1);
            // If several children are MapPanels, the last one found is used.
            for (Component component : panel.getMapView().getComponents()) {
                if (component instanceof MapPanel) {
                    map[0] = (MapPanel) component;
                }
            }
            // The size is set before any fitting or painting, since the viewport bounds depend on
            // the component size.
            map[0].setSize(800, 600);
        });
        return map[0];
    }

    @Test
    void fittingTheViewToPlacesPutsEveryOneInIt() throws Exception {
        MapPanel map = map();
        Set<GeoPosition> places = new HashSet<>();
        for (Object capital : CapitalRegistry.getCapitals()) {
            places.add(((Capital) capital).getPosition());
        }
        // With no places, the loop below would pass without checking anything.
        assertFalse(places.isEmpty());
        SwingUtilities.invokeAndWait(() -> map.zoomToBounds(places, 1, true));
        GeoBounds view = map.getGeoBounds();
        for (GeoPosition place : places) {
            assertTrue(view.contains(place), place + " outside " + view.getNorthWest() + " " + view.getSouthEast());
        }
    }

    @Test
    void theHomeViewShowsLandOnLandAndSeaOffTheCoast() throws Exception {
        MapPanel map = map();
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            // Centring and painting run in one event-thread task, so the image shows the home
            // view.
            map.centerOnAddress();
            Graphics2D g = image.createGraphics();
            map.paint(g);
            g.dispose();
        });
        // inland Hokkaido, and the Pacific south-east of the Boso peninsula
        assertEquals(Settings.getConfig().getLandColor().getRGB(), pixel(map, image, new GeoPosition(43.3, 143.0)));
        assertEquals(Settings.getConfig().getBackgroundColor().getRGB(),
                pixel(map, image, new GeoPosition(33.0, 142.0)));
    }

    private static int pixel(MapPanel map, BufferedImage image, GeoPosition place) {
        // geoToPixel gives world-pixel coordinates at this zoom, and the viewport's x and y are
        // the visible area's top-left corner in the same units. For example, a world x of 5000
        // with a viewport x of 4600 lands in column 400.
        Point2D point = map.getTileFactory().geoToPixel(place, map.getZoom());
        int x = (int) (point.getX() - map.getViewport().getX());
        int y = (int) (point.getY() - map.getViewport().getY());
        // Sets the alpha byte to 0xFF so the value compares equal to Color.getRGB of an opaque
        // colour.
        return image.getRGB(x, y) | 0xFF000000;
    }
}
