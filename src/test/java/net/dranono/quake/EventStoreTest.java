package net.dranono.quake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.dranono.app.AppSettings;
import net.dranono.app.Settings;
import net.dranono.app.TestDataDir;
import net.dranono.history.QuakeHistory;
import net.dranono.map.MapHelper;
import net.dranono.model.Catalog;
import net.dranono.model.Section;
import net.dranono.model.SectionRegistry;
import net.dranono.region.RegionIndex;

/**
 * The EEW store in a file replay: each second it reads the report recorded under
 * data/<day>/eew_json/<second>.json and keeps one QuakeEvent per quake, raising the EEW1, EEW2
 * and cancellation alerts once per quake and level; with the advanced estimate, a report shades
 * the forecast areas near it.
 */
class EventStoreTest {

    private static AppSettings previous;

    @BeforeAll
    static void startReplay() throws Exception {
        TestDataDir.init();
        previous = Settings.getConfig();
        // Default thresholds (EEW1 for any forecast, EEW2 for a warning), without sounds or windows.
        Properties quiet = new Properties();
        for (String key : new String[] { "popEEW1", "popEEW2", "soundEEW1", "soundEEW2" }) {
            quiet.setProperty(key, "false");
        }
        Settings.setConfig(new AppSettings(quiet));
        // Replay refreshes the main window, whose maps are built after the places, as in Main; the
        // estimate grid loads after them.
        RegionIndex.load();
        MapHelper.load();
        SwingUtilities.invokeAndWait(() -> QuakeHistory.seekTime("20240101120000"));
        QuakeHistory.setPinnedState(true);
    }

    @AfterAll
    static void stopReplay() throws Exception {
        SwingUtilities.invokeAndWait(QuakeHistory::stopReplay);
        Settings.setConfig(previous);
    }

    @BeforeEach
    void emptyStore() {
        // What the program does when the clock jumps.
        EventStore.clearReports();
    }

    /** Records the server's report for the second 12:00:ss and lets the store read that second. */
    private static void report(int second, String num, String alert, String intensity, String mag, boolean cancel)
            throws Exception {
        String ts = String.format("202401011200%02d", second);
        String json = "{\"report_id\":\"20240101120000\",\"report_num\":\"" + num + "\","
                + "\"origin_time\":\"20240101120000\",\"region_name\":\"千葉県北西部\","
                + "\"latitude\":\"35.6\",\"longitude\":\"140.1\",\"depth\":\"50km\",\"magunitude\":\"" + mag + "\","
                + "\"calcintensity\":\"" + intensity + "\",\"alertflg\":\"" + alert + "\","
                + "\"is_cancel\":" + cancel + ",\"is_final\":false}";
        Path file = Paths.get("data/20240101/eew_json/" + ts + ".json");
        Files.createDirectories(file.getParent());
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        EventStore.update(new SimpleDateFormat("yyyyMMddHHmmss").parse(ts), 3, true);
    }

    private static QuakeEvent only() {
        assertEquals(1, EventStore.getEvents().size());
        return (QuakeEvent) EventStore.getEvents().get(0);
    }

    @Test
    void reportBecomesOneQuakeThatLaterReportsUpdate() throws Exception {
        report(5, "1", "予報", "4", "5.8", false);
        QuakeEvent quake = only();
        assertEquals("20240101120000", quake.getName());
        assertEquals(35.6, quake.getEpicenter().getLatitude(), 1e-4);
        assertEquals(140.1, quake.getEpicenter().getLongitude(), 1e-4);
        assertEquals(50, quake.getDepth());
        assertEquals(5.8f, quake.getMagnitude());
        assertEquals(4, quake.getIntensity());
        assertFalse(quake.isWarning());

        report(6, "2", "警報", "5弱", "6.1", false);
        assertSame(quake, only());
        assertEquals(6.1f, quake.getMagnitude());
        assertEquals(5, quake.getIntensity());
        assertTrue(quake.isWarning());

        report(7, "3", "警報", "5弱", "6.1", true);
        assertSame(quake, only());
        assertTrue(quake.isCanceled());
    }

    @Test
    void forecastRaisesEew1WarningEew2AndCancelTheCancellation() throws Exception {
        // A forecast of 5- is not yet the warning that the EEW2 threshold asks for.
        report(5, "1", "予報", "5弱", "5.0", false);
        QuakeEvent quake = only();
        assertEquals(1, quake.alerted);
        // An older report arriving late changes nothing.
        report(6, "3", "警報", "5弱", "6.0", false);
        report(7, "2", "予報", "4", "5.0", false);
        assertTrue(quake.isWarning());
        assertEquals(2, quake.alerted);
        report(8, "4", "警報", "5弱", "6.0", true);
        assertEquals(3, quake.alerted);
    }

    @Test
    void englishNamesASubPrefectureByItsRegion() {
        Settings.getConfig().setLangChoice((byte) 1);
        try {
            QuakeEvent quake = new QuakeEvent("20240101120000", new Date(), false);
            quake.setLocation("胆振支庁中東部");
            assertEquals("Central and Eastern Iburi Region", quake.getDisplayLocation());
            // The marker at the end of the text is replaced all the same.
            quake.setLocation("胆振支庁");
            assertEquals(Catalog.translate("胆振地方", 1), quake.getDisplayLocation());
        } finally {
            Settings.getConfig().setLangChoice((byte) 0);
        }
    }

    /** The level the report's estimate gives the forecast area of the code. */
    private static int areaLevel(int code) {
        for (Object section : SectionRegistry.getSections()) {
            if (((Section) section).getIndex() == code) {
                return ((Section) section).getLevel();
            }
        }
        throw new AssertionError(code);
    }

    @Test
    void advancedEstimateShadesTheAreasNearTheReportOnly() throws Exception {
        Settings.getConfig().setAdvancedEEW(true);
        try {
            report(5, "1", "予報", "3", "4.5", false);
        } finally {
            Settings.getConfig().setAdvancedEEW(false);
        }
        // North-west Chiba, where the quake is, and Tokyo next to it; northern Miyagi, 330 km away.
        assertEquals(2, areaLevel(341));
        assertEquals(2, areaLevel(350));
        assertEquals(0, areaLevel(220));
    }
}
