/*
 * Checks the epicenter catalog in both directions: code 350 gives its Japanese name at language 0
 * and its English name at 1, the Japanese name gives back the code and the English name, and an
 * unknown name gives code 1, an empty name and no entry.
 */
package net.dranono.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CatalogTest {

    @Test
    void knownCodeHasBothNames() {
        assertEquals("東京都２３区", Catalog.getEpicenterNameById(350, 0));
        assertEquals("Tokyo 23 Wards", Catalog.getEpicenterNameById(350, 1));
        assertEquals("Tokyo 23 Wards", Catalog.getEpicenterName("東京都２３区", 1));
        assertEquals(350, Catalog.getEpicenterId("東京都２３区"));
        // The group index is the prefecture: Tokyo is 13.
        assertEquals(13, Catalog.getEpicenterById(350).getIndex());
    }

    @Test
    void unknownNameGivesTheFallback() {
        assertEquals(1, Catalog.getEpicenterId("どこでもない"));
        assertEquals("", Catalog.getEpicenterName("どこでもない", 1));
        assertNull(Catalog.getEpicenterByName("どこでもない"));
    }
}
