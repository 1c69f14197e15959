/*
 * Checks that a tsunami override grading 宮城県 at 2 makes the main map of an overlay window paint
 * reddish pixels near the Miyagi coast. Places and forecast areas load once for the class. The
 * override is read from a file in a temporary directory and is cleared in finally whatever the
 * outcome. The map is built and painted on the event thread into an image of the view's size. The
 * viewport bounds are then turned into pixel ranges, with longitudes spread linearly and latitudes
 * through Mercator, and the reddish pixels inside that box are counted.
 */
package net.dranono.tsunami;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.jxmapviewer.viewer.GeoBounds;

import net.dranono.app.TestDataDir;
import net.dranono.popup.MapView;
import net.dranono.popup.OverlayPanel;
import net.dranono.region.RegionIndex;

/**
 * A tsunami area under a warning is coloured along its coast on the window's map.
 */
class TsunamiCoastTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void loadAreas() {
        TestDataDir.init();
        RegionIndex.load();
        // Forecast areas are initialised only when the registry is still empty, as when another
        // test in the same JVM has already loaded them.
        if (TsunamiAreaRegistry.getAreas().isEmpty()) {
            TsunamiForecast.init();
        }
    }

    @Test
    void warnedCoastIsDrawnAtTheWindowsZoom() throws Exception {
        TsunamiOverride.load(Files.writeString(dir.resolve("tsunami.json"), "{\"宮城県\": 2}").toString());
        try {
            // The main map of a window of the default size, at its home view.
            MapView[] view = new MapView[1];
            // Same size as the view set below, so image pixels match view pixels.
            BufferedImage image = new BufferedImage(460, 481, BufferedImage.TYPE_INT_RGB);
            // Builds and paints on the event thread; invokeAndWait blocks until the image is
            // complete.
            SwingUtilities.invokeAndWait(() -> {
                view[0] = new OverlayPanel(0).getMapView();
                view[0].setSize(460, 481);
                view[0].doLayout();
                view[0].resetLayout();
                Graphics2D graphics = image.createGraphics();
                view[0].paint(graphics);
                graphics.dispose();
            });

            // Warning red, drawn antialiased, along the coast of Miyagi (38.99N 141.67E to 37.90N
            // 140.95E), in the Mercator view.
            GeoBounds shown = view[0].getViewport();
            double west = shown.getNorthWest().getLongitude();
            double east = shown.getSouthEast().getLongitude();
            double north = mercator(shown.getNorthWest().getLatitude());
            double south = mercator(shown.getSouthEast().getLatitude());
            int red = 0;
            // Columns cover 140.9 to 141.7 E. With an assumed west edge of 128 and east edge of
            // 148, this runs from (int) 296.7 = 296 while x is at most 315.1, so 296 to 315.
            for (int x = (int) ((140.9 - west) / (east - west) * 460); x <= (141.7 - west) / (east - west) * 460; x++) {
                for (int y = (int) ((north - mercator(39.0)) / (north - south) * 481); y <= (north - mercator(37.9))
                        / (north - south) * 481; y++) {
                    Color colour = new Color(image.getRGB(x, y));
                    // Loose limits also accept red blended with the background at antialiased
                    // edges.
                    if (colour.getRed() > 120 && colour.getGreen() < 60 && colour.getBlue() < 60) {
                        red++;
                    }
                }
            }
            assertTrue(red > 0, "no coast drawn");
        } finally {
            TsunamiOverride.clear();
        }
    }

    private static double mercator(double latitude) {
        // Mercator y = ln(tan(π/4 + φ/2)). At 0° this gives ln(tan 45°) = 0, and it grows with
        // latitude, so (north - y) / (north - south) grows southward, as image rows do.
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
