package net.dranono.region;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dranono.geo.WorldLoader;
import net.dranono.model.Capital;
import net.dranono.model.CapitalRegistry;
import net.dranono.model.Catalog;
import net.dranono.model.CityIndex;
import net.dranono.model.Section;
import net.dranono.model.SectionRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RegionIndexTest {

    @BeforeAll
    static void load() {
        RegionIndex.load();
    }

    @Test
    void topologyGivesOneSectionPerArea() {
        Set<Integer> codes = new HashSet<Integer>();
        for (Object section : SectionRegistry.getSections()) {
            codes.add(((Section) section).getIndex());
        }
        assertEquals(29, SectionRegistry.getSections().size());
        assertTrue(codes.containsAll(List.of(220, 252, 341, 350, 412, 443)));
    }

    @Test
    void landOutlinesAreRead() {
        // Honshu, Hokkaido, Shikoku, Kyushu, Okinawa, four smaller islands and the mainland coast
        assertEquals(11, WorldLoader.getPolygons().size());
    }

    @Test
    void capitalsAreRead() {
        // Other test classes may load the places too, so the capitals are counted by name.
        Set<String> names = new HashSet<String>();
        Capital tokyo = null;
        for (Object capital : CapitalRegistry.getCapitals()) {
            names.add(((Capital) capital).getName());
            if (((Capital) capital).getName().equals("東京")) {
                tokyo = (Capital) capital;
            }
        }
        assertEquals(47, names.size());
        assertEquals(1, tokyo.getRank());
        assertEquals(35.69, tokyo.getPosition().getLatitude(), 0.01);
        assertEquals(139.69, tokyo.getPosition().getLongitude(), 0.01);
    }

    @Test
    void citiesLieInTheirArea() {
        City city = CityLookup.findByName("東京千代田区");
        assertSame(city, CityIndex.findById(1310100));
        assertSame(Catalog.getEpicenterById(350), city.getEpicenter());
    }
}
