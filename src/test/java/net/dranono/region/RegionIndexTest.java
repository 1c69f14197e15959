package net.dranono.region;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.dranono.model.Capital;
import net.dranono.model.CapitalRegistry;
import net.dranono.model.Catalog;
import net.dranono.model.CityIndex;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RegionIndexTest {

    @BeforeAll
    static void load() {
        RegionIndex.load();
    }

    @Test
    void capitalsAreRead() {
        Capital tokyo = null;
        for (Object capital : CapitalRegistry.getCapitals()) {
            if (((Capital) capital).getName().equals("東京")) {
                tokyo = (Capital) capital;
            }
        }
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
