/*
 * Two tests: a save-and-reload round trip of AppSettings in this process, and a child JVM that
 * prints the data directory it resolves when its working directory holds an empty pointer file.
 */
package net.dranono.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.jxmapviewer.viewer.GeoPosition;

/**
 * Settings.save() writes a file that a new AppSettings reads back to the same values; an empty
 * ./SettingsPath.properties names no folder, so the default one is used.
 */
class SettingsTest {

    @BeforeAll
    static void useTestDataDir() {
        // Must run before any use of Settings, which reads the pointer file only once.
        TestDataDir.init();
    }

    @Test
    void savedSettingsLoadBack() throws IOException {
        // Kept so it can be set and saved again in finally, leaving the file with the earlier
        // settings afterwards.
        AppSettings previous = Settings.getConfig();
        Properties start = new Properties();
        // The background goes in as semicolon-separated parts and is checked as Color(12, 34, 56)
        // after saving and reloading.
        start.setProperty("mapBg", "12;34;56");
        AppSettings config = new AppSettings(start);
        config.setLangChoice((byte) 1);
        config.setVolume(-7.5f);
        config.setFixedMode(true);
        config.setHomeViewNW(new GeoPosition(40.5, 130.25));
        try {
            Settings.setConfig(config);
            Settings.save();

            Properties saved = new Properties();
            try (Reader reader = new FileReader(Settings.getDataDir() + "/Settings.properties")) {
                saved.load(reader);
            }
            AppSettings loaded = new AppSettings(saved);
            assertEquals((byte) 1, loaded.getLangChoice());
            assertEquals(-7.5f, loaded.getVolume());
            assertTrue(loaded.isFixedMode());
            assertEquals(new Color(12, 34, 56), loaded.getMapBackground());
            assertEquals(40.5, loaded.getHomeViewNW().getLatitude(), 1e-5);
            assertEquals(130.25, loaded.getHomeViewNW().getLongitude(), 1e-5);
            // Saving stores the running version, which is read back as the last version.
            assertEquals(Settings.getVersion(), loaded.getLastVersion());
        } finally {
            Settings.setConfig(previous);
            Settings.save();
        }
    }

    /** Run as a program of its own, since Settings reads its pointer file once per process. */
    public static void main(String[] args) {
        // Uses print, not println, so the child's output is the path alone, which is compared as a
        // whole below.
        System.out.print(Settings.getDataDir());
    }

    @Test
    void emptyPointerFileStartsWithTheDefaultFolder() throws Exception {
        Path dir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "empty-pointer-");
        Files.write(dir.resolve("SettingsPath.properties"), new byte[0]);
        // The child gets dir as both user.home and working directory, so it reads the empty
        // pointer file made above.
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"), SettingsTest.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), out);
        // The default folder is built under user.home and joined with forward slashes.
        assertEquals(dir + "/Library/Application Support/DranoNo", out);
    }
}
