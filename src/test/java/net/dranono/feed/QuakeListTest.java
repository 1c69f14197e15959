package net.dranono.feed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.dranono.app.TestDataDir;

/**
 * The earthquake list page (table#eqhist, four cells a quake after a header row) read by
 * HistoryFetcher into QuakeList, then ordered newest first as QuakeList.update does.
 */
class QuakeListTest {

    @BeforeAll
    static void useTestDataDir() {
        TestDataDir.init();
    }

    @BeforeEach
    void emptyList() {
        QuakeList.instance.eventMap.clear();
        QuakeList.instance.events = new ArrayList();
    }

    /** A list page of quakes at 21:minutes[i] on 2026-12-17; the first has the given cells, the rest M3.1, 2. */
    private static Document page(String place, String mag, String shindo, int... minutes) {
        StringBuilder sb = new StringBuilder("<table id=\"eqhist\"><tr><td>発生時刻</td><td>震源地</td>"
                + "<td>マグニチュード</td><td>最大震度</td></tr>");
        for (int m : minutes) {
            sb.append(String.format("<tr><td><a href=\"/weather/jp/earthquake/2026121721%02d00.html\">"
                    + "2026年12月17日 21時%d分ごろ</a></td><td>%s</td><td>%s</td><td>%s</td></tr>", m, m, place, mag, shindo));
            place = "茨城県南部";
            mag = "3.1";
            shindo = "2";
        }
        return Jsoup.parse(sb.append("</table>").toString());
    }

    /** The list page reader; the program reaches it only through a download of the page. */
    private static void read(Document doc) throws Exception {
        Method parse = HistoryFetcher.class.getDeclaredMethod("parseHistoryList", Document.class, QuakeList.class, boolean.class);
        parse.setAccessible(true);
        parse.invoke(null, doc, QuakeList.instance, QuakeList.getEvents().isEmpty());
        QuakeList.getEvents().sort(new NewestFirstComparator());
    }

    @Test
    void listPageBecomesEntriesNewestFirst() throws Exception {
        read(page("千葉県北西部", "4.5", "5弱", 50, 45, 40, 35, 30, 25, 20, 15, 10, 5, 1));
        // Only the first historyCount (10) quakes of the page are read.
        assertEquals(10, QuakeList.getEvents().size());
        EarthquakeEvent top = QuakeList.getLatest();
        assertEquals("20261217215000", top.getEventId());
        assertEquals("千葉県北西部", top.getPlaceName(0));
        assertEquals(4.5, top.getMagnitude());
        assertEquals(5, top.getIntensity());
        assertEquals("2026/12/17  21:50", top.getTimeLabel());

        // The next reload has a new quake on top; ids already listed are replaced, not added again.
        read(page("宮城県沖", "---", "---", 55, 50, 45, 40, 35, 30, 25, 20, 15, 10, 5));
        List<EarthquakeEvent> events = QuakeList.getEvents();
        assertEquals(11, events.size());
        assertEquals("20261217215500", events.get(0).getEventId());
        assertEquals(-1.0, events.get(0).getMagnitude());
        assertEquals(-1, events.get(0).getIntensity());
        for (int i = 1; i < events.size(); i++) {
            assertTrue(events.get(i - 1).getNumericId() > events.get(i).getNumericId());
        }
    }

    @Test
    void shortOrMissingTableLeavesListUntouched() throws Exception {
        read(page("千葉県北西部", "4.5", "5弱", 50, 45, 40, 35, 30, 25, 20, 15, 10, 5, 1));
        // Ten quakes are 44 cells, not the more than 46 the reader needs.
        read(page("宮城県沖", "5.0", "3", 55, 50, 45, 40, 35, 30, 25, 20, 15, 10));
        read(Jsoup.parse("<p>メンテナンス中</p>"));
        assertEquals(10, QuakeList.getEvents().size());
        assertEquals("20261217215000", QuakeList.getLatest().getEventId());
    }
}
