/*
 * Checks the place data that RegionIndex.load prepares once before every test: capitals with rank
 * and position, a city found the same by name and by code and tied to its epicentre, and land
 * outlines read from a file ending without a newline. The first two tests read shared static
 * lookups. The last one loads WorldLoader again in a separate class loader, so that its static
 * load reads a temporary file on a worker thread.
 */
package net.dranono.region;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import net.dranono.model.Capital;
import net.dranono.model.CapitalRegistry;
import net.dranono.model.Catalog;
import net.dranono.model.CityIndex;
import net.dranono.geo.WorldLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegionIndexTest {

    @BeforeAll
    static void load() {
        RegionIndex.load();
    }

    @Test
    void capitalsAreRead() {
        // Stays null unless some capital is named 東京; if several are, the last one wins.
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
        // assertSame: the lookup by name and the one by code must return the same object, not an
        // equal copy.
        assertSame(city, CityIndex.findById(1310100));
        assertSame(Catalog.getEpicenterById(350), city.getEpicenter());
    }

    /** Land outlines whose last line has no newline are read to the end (in a fresh class copy). */
    @Test
    void outlinesWithoutFinalNewlineAreRead(@TempDir Path dir) throws Exception {
        // One ring whose last point repeats the first, after 106 spaces, with no newline at the
        // end.
        Files.writeString(dir.resolve("world.geojson"),
                " ".repeat(106) + "[[[[139.70,35.60],[140.00,36.00],[139.70,35.60]]]]}}");
        URL classes = WorldLoader.class.getProtectionDomain().getCodeSource().getLocation();
        // URLClassLoader searches its URLs in order, so the temporary directory comes before the
        // compiled classes. Its parent is the platform loader, so WorldLoader is defined anew here
        // instead of reusing the copy already loaded.
        ClassLoader fresh = new URLClassLoader(new URL[] {dir.toUri().toURL(), classes},
                ClassLoader.getPlatformClassLoader());
        // The lambda runs on another thread and is stopped after 20 seconds, so a read that never
        // ends fails instead of hanging the build.
        List rings = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            Thread.currentThread().setContextClassLoader(fresh);
            // Passing true runs the static initialisers of the new copy, and invoking with a null
            // receiver calls getPolygons as a static method.
            return (List) Class.forName(WorldLoader.class.getName(), true, fresh)
                    .getMethod("getPolygons").invoke(null);
        });
        assertEquals(1, rings.size());
        assertEquals(3, ((List) rings.get(0)).size());
    }
}
