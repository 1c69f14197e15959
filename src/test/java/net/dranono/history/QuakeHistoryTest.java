package net.dranono.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dranono.app.SeismicPollThread;
import net.dranono.app.TestDataDir;
import net.dranono.feed.EarthquakeEvent;
import net.dranono.region.RegionIndex;
import net.dranono.stations.StationMonitor;
import net.dranono.stations.SeismicStation;

/**
 * Replay of a listed quake, as the replay button runs it on the event thread: the time shift every
 * polling and clock thread subtracts, the 3 h window, and the way back to live; and the replay of
 * a record of data/EQDataBase.txt from its saved frames, as the history tab runs it.
 */
class QuakeHistoryTest {

    @BeforeAll
    static void useTestDataDir() {
        TestDataDir.init();
        // Replay refreshes the main window, whose maps are built after the places, as in Main.
        RegionIndex.load();
    }

    /** A quake whose id is its origin time, the given time ago. */
    private static EarthquakeEvent quakeAgo(long millis) {
        return new EarthquakeEvent(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - millis)));
    }

    @Test
    void replayShiftsThreadsToFiveSecondsBeforeQuakeThenBackToLive() throws Exception {
        EarthquakeEvent quake = quakeAgo(3600000L);
        long origin = new SimpleDateFormat("yyyyMMddHHmmss").parse(quake.getEventId()).getTime();
        assertTrue(QuakeHistory.canReplay(quake));

        long before = System.currentTimeMillis();
        SwingUtilities.invokeAndWait(() -> QuakeHistory.play(quake));
        long after = System.currentTimeMillis();
        // The threads read now - offset: the replayed moment starts 5 s before the origin time.
        long offset = QuakeHistory.getOffsetMillis();
        assertTrue(offset >= before - origin + 5000L && offset <= after - origin + 5000L, "offset " + offset);
        assertEquals(offset, QuakeHistory.getReplayOffset());
        assertTrue(QuakeHistory.isPlaying(quake));

        SwingUtilities.invokeAndWait(QuakeHistory::stop);
        assertFalse(QuakeHistory.isActive());
        assertEquals(0L, QuakeHistory.getOffsetMillis());
        assertFalse(QuakeHistory.isPlaying(quake));
    }

    @Test
    void onlyQuakesWithinThreeHoursIncludingTheLeadInCanBeReplayed() {
        assertTrue(QuakeHistory.canReplay(quakeAgo(3 * 3600000L - 10000L)));
        // Still under 3 h old, but its replay would start 5 s earlier, outside the window.
        assertFalse(QuakeHistory.canReplay(quakeAgo(3 * 3600000L - 3000L)));
        assertFalse(QuakeHistory.canReplay(quakeAgo(24 * 3600000L)));
    }

    @Test
    void chosenRecordWithSavedFilesLightsTheStationsOfItsSavedFrames() throws Exception {
        // A record of data/EQDataBase.txt, and ten seconds of frames from its moment on as the
        // recording saves them: data/<day>/jma_s/<second>.jma_s.gif, with Niigata (212,205) in red.
        Files.createDirectories(Paths.get("data/20110311/jma_s"));
        // A line with a four-digit year ends the reading (it does not stop the start).
        Files.write(Paths.get("data/EQDataBase.txt"), "11,3,11,14,46,18,20110311144618\n2024,1,1,16,10,22,20240101161022\n".getBytes(StandardCharsets.UTF_8));
        QuakeHistory.readRecords();
        assertEquals(1, QuakeHistory.getRecordCount());
        BufferedImage frame = new BufferedImage(352, 400, BufferedImage.TYPE_INT_ARGB);
        frame.setRGB(212, 205, Color.RED.getRGB());
        for (int s = 18; s < 28; s++) {
            ImageIO.write(frame, "gif", new File("data/20110311/jma_s/201103111446" + s + ".jma_s.gif"));
        }
        if (StationMonitor.getStations().isEmpty()) {
            StationMonitor.loadStations();
        }
        SeismicStation niigata = null;
        for (Object o : StationMonitor.getStations()) {
            if (((SeismicStation) o).getName().equals("新潟")) {
                niigata = (SeismicStation) o;
            }
        }
        assertFalse(niigata.isShaking());

        SwingUtilities.invokeAndWait(() -> {
            QuakeHistory.setPinnedState(true);
            QuakeHistory.selectRecord(0);
        });
        Thread poll = new SeismicPollThread();
        poll.setDaemon(true);
        poll.start();
        for (int i = 0; i < 50 && !niigata.isShaking(); i++) {
            Thread.sleep(100);
        }
        long read = System.currentTimeMillis();
        SwingUtilities.invokeAndWait(QuakeHistory::stop);
        // Red reads about 5.9 (intensity 6-).
        assertTrue(niigata.isShaking());
        assertEquals(5.9f, niigata.getLevel(), 0.01f);
        // The frame built the stations' neighbour links, which are built again only 10 s later
        // (wall clock): waited out, so that the next test's first frame builds its own.
        Thread.sleep(Math.max(0, read + 10100 - System.currentTimeMillis()));
    }
}
