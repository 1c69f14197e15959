package net.dranono.feed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.dranono.app.AppSettings;
import net.dranono.app.LocalServer;
import net.dranono.app.Settings;
import net.dranono.app.TestDataDir;

/**
 * The earthquake list as QuakeList.update reads it: the Yahoo-style list page (table#eqhist, four
 * cells a quake after a header row) and the detail page of the newest quake, JMA's list.json once
 * the list page is refused, and the voice notice of a new quake.
 */
class QuakeListTest {

    private static final String LIST = "/weather/jp/earthquake/list/";

    @BeforeAll
    static void useTestDataDir() {
        TestDataDir.init();
    }

    @BeforeEach
    void emptyList() {
        QuakeList.instance.eventMap.clear();
        QuakeList.instance.events = new ArrayList();
        QuakeList.instance.forbidden = false;
    }

    /**
     * A list page of eleven quakes at 21:top, 21:top-1, ... on 2026-12-17; the first has the given
     * cells, the rest M3.1, 2.
     */
    private static String page(String place, String mag, String shindo, int top) {
        StringBuilder sb = new StringBuilder("<table id=\"eqhist\"><tr><td>発生時刻</td><td>震源地</td>"
                + "<td>マグニチュード</td><td>最大震度</td></tr>");
        for (int m = top; m > top - 11; m--) {
            sb.append(String.format("<tr><td><a href=\"/weather/jp/earthquake/2026121721%02d00.html\">"
                    + "2026年12月17日 21時%d分ごろ</a></td><td>%s</td><td>%s</td><td>%s</td></tr>", m, m, place, mag, shindo));
            place = "茨城県南部";
            mag = "3.1";
            shindo = "2";
        }
        return sb.append("</table>").toString();
    }

    @Test
    void listAndDetailOfTheNewestBecomeEntriesNewestFirst() {
        LocalServer.put(LIST, 200, page("千葉県北西部", "4.5", "5弱", 50));
        // The detail page: label and value pairs in small tags, then intensity headings and areas,
        // each name followed by one mark.
        StringBuilder detail = new StringBuilder("<div id=\"eqinfdtl\">");
        for (String row : new String[] { "発生時刻", "2026年12月17日 21時50分ごろ", "震源地", "<a href=\"/\">千葉県北西部</a>",
                "最大震度", "5弱", "マグニチュード", "4.5", "深さ", "60km", "緯度/経度", "北緯35.6度/東経140.1度", "情報", "",
                "震度5弱", "千葉県北西部＊", "震度4", "東京都２３区＊ 茨城県南部＊" }) {
            detail.append("<small>").append(row).append("</small>");
        }
        LocalServer.put("/weather/jp/earthquake/20261217215000.html", 200, detail.append("</div>").toString());
        QuakeList.update();
        // Only the first historyCount (10) quakes of the page are read.
        assertEquals(10, QuakeList.getEvents().size());
        EarthquakeEvent top = QuakeList.getLatest();
        assertEquals("20261217215000", top.getEventId());
        assertEquals("千葉県北西部", top.getPlaceName(0));
        assertEquals(4.5, top.getMagnitude());
        assertEquals(5, top.getIntensity());
        assertEquals("2026/12/17  21:50", top.getTimeLabel());
        assertEquals(60, top.getDepth());
        assertEquals(35.6, top.getEpicenter().getLatitude(), 1e-4);
        assertEquals(140.1, top.getEpicenter().getLongitude(), 1e-4);
        assertEquals(3, top.getEpicenterEntries().size());

        // The next reload has a new quake on top; ids already listed are replaced, not added again.
        LocalServer.put(LIST, 200, page("宮城県沖", "---", "---", 51));
        QuakeList.update();
        List<EarthquakeEvent> events = QuakeList.getEvents();
        assertEquals(11, events.size());
        assertEquals("20261217215100", events.get(0).getEventId());
        assertEquals(-1.0, events.get(0).getMagnitude());
        assertEquals(-1, events.get(0).getIntensity());
        for (int i = 1; i < events.size(); i++) {
            assertTrue(events.get(i - 1).getNumericId() > events.get(i).getNumericId());
        }

        // A short table (ten quakes are 44 cells, not the more than 46 the reader needs) or none
        // leaves the list as it was.
        LocalServer.put(LIST, 200, page("宮城県沖", "5.0", "3", 52).replaceFirst("<tr><td><a.*?</tr>", ""));
        QuakeList.update();
        LocalServer.put(LIST, 200, "<p>メンテナンス中</p>");
        QuakeList.update();
        assertEquals(11, QuakeList.getEvents().size());
        assertEquals("20261217215100", QuakeList.getLatest().getEventId());
    }

    @Test
    void refusedListSwitchesToJmaList() {
        LocalServer.put(LIST, 403, "");
        // The second entry has empty times: it is listed all the same.
        LocalServer.put("/bosai/quake/data/list.json", 200, "[{\"eid\":\"20261217220000\",\"anm\":\"宮城県沖\",\"mag\":\"5.0\","
                + "\"maxi\":\"5-\",\"at\":\"2026-12-17T22:00:00+09:00\",\"cod\":\"+38.3+142.0-50000/\",\"ttl\":\"震源・震度情報\","
                + "\"ift\":\"発表\",\"json\":\"20261217220300_20261217220000_VXSE53_1.json\",\"rdt\":\"2026-12-17T22:03:00+09:00\"},"
                + "{\"eid\":\"20261217210000\",\"anm\":\"\",\"mag\":\"\",\"maxi\":\"\",\"at\":\"\",\"cod\":\"\",\"ttl\":\"震度速報\","
                + "\"ift\":\"発表\",\"json\":\"x.json\",\"rdt\":\"\"}]");
        QuakeList.update();
        assertTrue(QuakeList.instance.forbidden);
        EarthquakeEvent top = QuakeList.getLatest();
        assertEquals(2, QuakeList.getEvents().size());
        assertEquals("20261217220000", top.getEventId());
        assertEquals("宮城県沖", top.getPlaceName(0));
        assertEquals(5.0, top.getMagnitude());
        assertEquals(5, top.getIntensity());
        assertEquals(50, top.getDepth());
        assertEquals("2026/12/17 22:00", top.getTimeLabel());
    }

    /**
     * Serves the list page, updates, and returns the voice the notice asked for ("female/4"), or
     * null for none: the sound thread reports the voice file, missing here, on stderr.
     */
    private static String voice(String page) throws Exception {
        LocalServer.put(LIST, 200, page);
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            QuakeList.update();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("sound")) {
                    thread.join(5000);
                }
            }
        } finally {
            System.setErr(err);
        }
        Matcher m = Pattern.compile("/info/(\\w+/[^/ ]+)\\.wav").matcher(out.toString(StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    @Test
    void newQuakeSpeaksItsIntensityFromTheThresholdAndForeignForAFarOne() throws Exception {
        AppSettings previous = Settings.getConfig();
        Properties notice = new Properties();
        notice.setProperty("EQInfoIntensity", "4");
        notice.setProperty("eqSpeakerChoice", "1");
        notice.setProperty("teleseismicSound", "true");
        Settings.setConfig(new AppSettings(notice));
        try {
            voice(page("茨城県南部", "3.1", "2", 30));
            assertEquals("female/4", voice(page("千葉県北西部", "4.5", "4", 31)));
            assertNull(voice(page("千葉県北西部", "4.0", "3", 32)));
            // A far-away quake has no intensity in Japan.
            assertEquals("female/foreign", voice(page("台湾付近", "7.0", "---", 33)));
        } finally {
            Settings.setConfig(previous);
        }
    }
}
