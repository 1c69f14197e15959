package net.dranono.app;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Points the program's data directory at a fresh folder in the working directory. Settings reads
 * ./SettingsPath.properties once, when the class is first used, so every test class that reaches
 * Settings calls init() in @BeforeAll first.
 */
public final class TestDataDir {

    private static Path dir;

    public static synchronized void init() {
        if (dir != null) {
            return;
        }
        try {
            dir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "data-");
            try (Writer writer = new FileWriter("SettingsPath.properties")) {
                writer.write(dir.toString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
