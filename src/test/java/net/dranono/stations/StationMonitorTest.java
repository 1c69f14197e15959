package net.dranono.stations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import net.dranono.app.AppSettings;
import net.dranono.app.Settings;
import net.dranono.app.TestDataDir;
import net.dranono.quake.TravelTimes;
import net.dranono.region.RegionIndex;

/**
 * The realtime shaking: monitor frames (GIF files, as a file replay reads them) give the stations
 * at the coloured pixels their level, and a station alerts only when its neighbours agree; an
 * acceleration frame raises the PGA level of the thresholds the readings pass; a replay's recorded
 * frames do what the images do.
 * The neighbour links are built from the stations shaking in the first frame that changes the
 * picture, and not again for ten seconds, so the neighbour test runs first and the acceleration
 * test, which needs the same links, right after it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StationMonitorTest {

    private static AppSettings previous;
    private static long now = 1_700_000_000_000L;

    @TempDir
    static Path dir;

    @BeforeAll
    static void load() {
        TestDataDir.init();
        previous = Settings.getConfig();
        // No alert sounds or windows: every alert kind is switched off in the settings.
        Properties quiet = new Properties();
        for (String kind : new String[] { "PGA1", "PGA2", "Shindo0", "Shindo1", "Shindo2" }) {
            quiet.setProperty("pop" + kind, "false");
            quiet.setProperty("sound" + kind, "false");
        }
        Settings.setConfig(new AppSettings(quiet));
        // As Main does: places before any map, then the stations and the travel times.
        RegionIndex.load();
        if (StationMonitor.getStations().isEmpty()) {
            StationMonitor.loadStations();
        }
        TravelTimes.load();
    }

    @AfterAll
    static void restore() {
        Settings.setConfig(previous);
    }

    private static SeismicStation station(String name) {
        for (Object o : StationMonitor.getStations()) {
            if (((SeismicStation) o).getName().equals(name)) {
                return (SeismicStation) o;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Writes one 352 x 400 frame, black (no reading) but for the given pixels, and feeds it to
     * the monitor one second after the last: an intensity frame, or an acceleration one.
     */
    private static void frame(Map<Point, Color> pixels, boolean acmap) throws Exception {
        BufferedImage image = new BufferedImage(352, 400, BufferedImage.TYPE_INT_RGB);
        pixels.forEach((p, c) -> image.setRGB(p.x, p.y, c.getRGB()));
        File file = dir.resolve(now + ".gif").toFile();
        ImageIO.write(image, "gif", file);
        if (acmap) {
            StationMonitor.loadAcmapImageFile(file.getPath(), now);
        } else {
            StationMonitor.processLocalImage(file.getPath(), now);
        }
        now += 1000;
    }

    private static void frame(Map<Point, Color> pixels) throws Exception {
        frame(pixels, false);
    }

    private record Point(int x, int y) {
    }

    /** Osaka, Kobe, Kyoto and Nara, where Stations.csv samples them (x+dx, y+dy). */
    private static final Point[] KANSAI = { new Point(140, 284), new Point(134, 284), new Point(146, 276), new Point(147, 284) };

    @Test
    @Order(1)
    void stationAlertsOnlyWithRisingNeighbours() throws Exception {
        // Osaka, Kobe, Kyoto and Nara lie within 40 km of each other; Sapporo is alone.
        Point sapporo = new Point(259, 78);
        // Eight seconds of rising colour, hue 200 (about -1.6) to 60 (about 2.1); each station a
        // little apart so that no two read the same level.
        int[] hues = { 200, 190, 180, 160, 140, 120, 100, 60 };
        for (int hue : hues) {
            Map<Point, Color> pixels = new HashMap<>();
            for (int k = 0; k < KANSAI.length; k++) {
                pixels.put(KANSAI[k], Color.getHSBColor((hue + 4 * k) / 360f, 1f, 1f));
            }
            pixels.put(sapporo, Color.getHSBColor(hue / 360f, 1f, 1f));
            frame(pixels);
        }
        for (String name : new String[] { "大阪", "神戸", "京都", "奈良" }) {
            assertTrue(station(name).getMode() >= 2, name);
            assertTrue(station(name).getState() > 0, name);
        }
        SeismicStation alone = station("札幌");
        assertEquals(station("大阪").getLevel(), alone.getLevel());
        assertEquals(0, alone.getMode());
        assertEquals(0, alone.getState());
    }

    @Test
    @Order(2)
    void accelerationJumpRaisesTheLevelOfItsThreshold() throws Exception {
        // The Kansai stations, linked as neighbours by the test before: five quiet seconds (hue
        // 200, about 0.05 gal), then a jump that all of them see, each a little apart. Red reads
        // about 280 gal, over the upper threshold (200 gal by default); hue 20 to 28 about 80 gal,
        // over the lower one (8 gal) only.
        for (int s = 0; s < 6; s++) {
            Map<Point, Color> pixels = new HashMap<>();
            for (int k = 0; k < KANSAI.length; k++) {
                pixels.put(KANSAI[k], Color.getHSBColor((s < 5 ? 200 : k == 0 ? 0 : 16 + 4 * k) / 360f, 1f, 1f));
            }
            frame(pixels, true);
        }
        assertEquals(3, station("大阪").getStateAlpha());
        for (String name : new String[] { "神戸", "京都", "奈良" }) {
            assertEquals(2, station(name).getStateAlpha(), name);
        }
    }

    @Test
    @Order(3)
    void framePixelsGiveTheirStationsALevel() throws Exception {
        // Ten frames without readings end any shaking left from before.
        for (int i = 0; i < 10; i++) {
            frame(Map.of());
        }
        // Sendai (250,196) and Fukuoka (37,311) in red, which reads about 5.9 (intensity 6-).
        frame(Map.of(new Point(250, 196), Color.RED, new Point(37, 311), Color.RED));
        for (Object o : StationMonitor.getStations()) {
            SeismicStation vessel = (SeismicStation) o;
            if (vessel.getName().equals("仙台") || vessel.getName().equals("福岡")) {
                assertTrue(vessel.isShaking(), vessel.getName());
                assertEquals(5.9f, vessel.getLevel(), 0.01f);
                assertEquals(7, vessel.getIntensityLevel());
            } else {
                assertFalse(vessel.isShaking(), vessel.getName());
                assertEquals(-4f, vessel.getLevel(), vessel.getName());
            }
        }
    }

    @Test
    @Order(4)
    void recordedFrameOfAReplayGivesItsStationsALevel() throws Exception {
        // What -replay reads: two bytes a station in the order of the station list, low byte
        // first; raw r reads level 10 (r - 1) / 65534 - 3. Ten empty frames end the shaking left
        // from before, then the first station, Wakkanai, reads 5.9.
        for (int i = 0; i <= 10; i++) {
            ByteBuffer bin = ByteBuffer.allocate(2 * StationMonitor.getStations().size()).order(ByteOrder.LITTLE_ENDIAN);
            if (i == 10) {
                bin.putShort(0, (short) 58326);
            }
            Path file = Files.write(dir.resolve(now + ".jma_s.bin"), bin.array());
            StationMonitor.updateFromIntensityFile(file.toString(), now);
            now += 1000;
        }
        assertTrue(station("稚内").isShaking());
        assertEquals(5.9f, station("稚内").getLevel(), 0.01f);
        assertFalse(station("仙台").isShaking());
    }
}
