/*
 * Builds map views on the event thread over the loaded regions and checks what they show. The
 * first test adds an EEW report to EventStore and raises two forecast sections to level 4, then
 * checks that the fitted viewport holds every corner SectionRegistry collects. The other two paint
 * a single painter layer into a 400 x 300 offscreen image and count non-transparent pixels: wave
 * fronts of an estimated report, and a name label beside the latest quake's area. Each test takes
 * what it added out of the shared stores in finally.
 */
package net.dranono.popup;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.jxmapviewer.viewer.GeoBounds;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.WaypointRenderer;

import net.dranono.app.TestDataDir;
import net.dranono.event.EventStore;
import net.dranono.event.Hotspot;
import net.dranono.feed.EarthquakeEvent;
import net.dranono.feed.QuakeList;
import net.dranono.model.Epicenter;
import net.dranono.model.Section;
import net.dranono.model.SectionRegistry;
import net.dranono.overlay.GreatCirclePainter;
import net.dranono.wave.WavePhase;
import net.dranono.overlay.SeismicOverlayPainter;
import net.dranono.quake.TravelTimes;
import net.dranono.region.RegionIndex;

/**
 * The map view during an EEW shows the areas forecast at level 4 and up.
 */
class MapViewTest {

    /** The places the program loads at start, before any map is built. */
    @BeforeAll
    static void loadPlaces() {
        TestDataDir.init();
        RegionIndex.load();
    }

    @Test
    void duringAnEewTheViewFitsTheAreasAtLevelFourAndUp() throws Exception {
        // A report off eastern Hokkaido, with level 4 forecast for the first and last areas.
        Hotspot report = new Hotspot("test", new Date(), false);
        report.setEpicenter(43.0f, 146.0f, 10, new Date());
        List<Section> sections = SectionRegistry.getSections();
        Section first = sections.get(0);
        Section last = sections.get(sections.size() - 1);
        EventStore.getEvents().add(report);
        first.setLevel(4);
        last.setLevel(4);
        try {
            // Collected after the levels are set, so the corners are those of the level-4 areas;
            // the non-empty check keeps the loop below from passing with nothing to test.
            Set corners = SectionRegistry.collectCorners();
            assertFalse(corners.isEmpty());
            MapView[] view = new MapView[1];
            SwingUtilities.invokeAndWait(() -> {
                // The view gets a size and layout before refresh(true), so the viewport it fits is
                // for a 400 x 300 area.
                view[0] = new OverlayPanel(1).getMapView();
                view[0].setSize(400, 300);
                view[0].doLayout();
                view[0].refresh(true);
            });
            GeoBounds shown = view[0].getViewport();
            for (Object corner : corners) {
                assertTrue(shown.contains((GeoPosition) corner), corner + " outside " + shown.getNorthWest() + " "
                        + shown.getSouthEast());
            }
        } finally {
            // EventStore's list and the sections are shared statics; without this the report and
            // level 4 would carry into other tests.
            EventStore.getEvents().remove(report);
            first.setLevel(0);
            last.setLevel(0);
        }
    }

    /**
     * Paints one painter layer of a sub map (display scale 1, the given view mode) into a 400 x 300
     * image centred on the position, at zoom 12; returns the image.
     */
    private static BufferedImage paint(WaypointRenderer painter, Object data, int mode, GeoPosition centre)
            throws Exception {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        SwingUtilities.invokeAndWait(() -> {
            OverlayPanel overlay = new OverlayPanel(1);
            overlay.setViewMode(mode);
            MapView view = overlay.getMapView();
            view.setMapScale(1f);
            // Only the map panel child is painted on; it supplies the tile factory that projects
            // positions to world pixels.
            for (Component c : view.getComponents()) {
                if (c instanceof org.jxmapviewer.MapPanel) {
                    org.jxmapviewer.MapPanel map = (org.jxmapviewer.MapPanel) c;
                    // The viewport is the 400 x 300 rectangle centred on the world pixel of the
                    // centre at zoom 12, and the translation maps its origin to (0, 0): with p =
                    // (1000, 800) the origin is (800, 650) and p lands at image pixel (200, 150).
                    Point2D p = map.getTileFactory().geoToPixel(centre, 12f);
                    Rectangle2D viewport = new Rectangle2D.Double(p.getX() - 200, p.getY() - 150, 400, 300);
                    Graphics2D g = image.createGraphics();
                    g.translate(-viewport.getX(), -viewport.getY());
                    painter.paintWaypoint(g, map, data, viewport, 12f);
                    g.dispose();
                }
            }
        });
        return image;
    }

    @Test
    void anEstimatedReportGetsItsWaveFrontsDrawn() throws Exception {
        // Magnitude 1.0 marks an assumed hypocenter; its fronts are drawn dashed.
        TravelTimes.load();
        Hotspot report = new Hotspot("estimated", new Date(), false);
        // An origin 20 s in the past, advanced to now by updateTravel, gives the fronts 20 s of
        // travel to draw; the travel tables must be loaded first.
        report.setEpicenter(36.0f, 140.0f, 10, new Date(System.currentTimeMillis() - 20000));
        report.setWeight(1f);
        report.updateTravel(System.currentTimeMillis());
        assertTrue(report.isEstimated());
        EventStore.getEvents().add(report);
        try {
            // Centring on a point of the S front puts the front through the middle of the image,
            // whatever its radius.
            GeoPosition onFront = (GeoPosition) report.getWaveFront(WavePhase.S).get(0);
            BufferedImage image = paint(new GreatCirclePainter(), EventStore.getEvents(), 2, onFront);
            assertTrue(opaquePixels(image, 0, 0, 400, 300) > 0, "no wave front drawn");
        } finally {
            EventStore.getEvents().remove(report);
        }
    }

    @Test
    void theLatestQuakesAreasGetNameLabels() throws Exception {
        EarthquakeEvent quake = new EarthquakeEvent("20261217215000");
        quake.setMaxIntensity(3);
        HashMap areas = new HashMap();
        Epicenter area = new Epicenter(1, new String[] { "千葉県北西部", "Chiba NW" }, 0, 35.6f, 140.1f);
        areas.put(area, 3);
        quake.setEntries(areas, new HashMap(), new HashMap());
        QuakeList.getEvents().add(0, quake);
        try {
            // Centred on the area's position, so the badge is drawn around image pixel (200, 150).
            BufferedImage image = paint(new SeismicOverlayPainter(), QuakeList.instance, 4, area.getPosition());
            // The badge is about 18 px wide around (200, 150); the label sits to its right.
            assertTrue(opaquePixels(image, 215, 140, 250, 160) > 0, "no label beside the badge");
        } finally {
            QuakeList.getEvents().remove(quake);
        }
    }

    /**
     * Counts pixels in [x0, x1) x [y0, y1) whose alpha, the top byte of the ARGB value, is not
     * zero; >>> 24 keeps the sign bit out. A new TYPE_INT_ARGB image starts fully transparent, so
     * any count above 0 means the painter drew there.
     */
    private static int opaquePixels(BufferedImage image, int x0, int y0, int x1, int y1) {
        int count = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if ((image.getRGB(x, y) >>> 24) != 0) {
                    count++;
                }
            }
        }
        return count;
    }
}
