package net.dranono.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dranono.app.TestDataDir;
import net.dranono.feed.EarthquakeEvent;
import net.dranono.region.RegionIndex;

/**
 * Replay of a listed quake, as the replay button runs it on the event thread: the time shift every
 * polling and clock thread subtracts, the 3 h window, and the way back to live.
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
}
