package net.dranono.tsunami;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.dranono.app.TestDataDir;

/**
 * tsunami.json, as the 30 s file check loads it: area name to grade, applied to the forecast areas
 * and the warning level, until the file goes away and the override is cleared.
 */
class TsunamiOverrideTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void loadAreas() {
        TestDataDir.init();
        if (TsunamiAreaRegistry.getAreas().isEmpty()) {
            TsunamiForecast.init();
        }
    }

    @AfterEach
    void lift() {
        TsunamiOverride.clear();
    }

    private Path write(String json) throws IOException {
        return Files.writeString(dir.resolve("tsunami.json"), json);
    }

    private static int grade(String area) {
        return TsunamiAreaRegistry.find(area).getGrade();
    }

    @Test
    void fileGradesAreasUntilCleared() throws IOException {
        TsunamiOverride.load(write("{\"宮城県\": 3, \"岩手県\": 1}").toString());
        assertEquals(3, grade("宮城県"));
        assertEquals(1, grade("岩手県"));
        assertEquals(0, grade("福島県"));
        assertEquals(3, TsunamiWarningService.getWarningLevel());

        // An area the next file no longer names goes back to none.
        TsunamiOverride.load(write("{\"岩手県\": 2}").toString());
        assertEquals(0, grade("宮城県"));
        assertEquals(2, TsunamiWarningService.getWarningLevel());

        TsunamiOverride.clear();
        assertEquals(0, grade("岩手県"));
        assertFalse(TsunamiWarningService.isWarningIssued());
    }

    @Test
    void unreadableFileKeepsGradesInForce() throws IOException {
        TsunamiOverride.load(write("{\"宮城県\": 2}").toString());
        // A file caught half written, or gone between the check and the read.
        TsunamiOverride.load(write("{\"宮城県\": ").toString());
        TsunamiOverride.load(dir.resolve("missing.json").toString());
        assertEquals(2, grade("宮城県"));
        assertTrue(TsunamiWarningService.isWarningIssued());
    }
}
