package net.dranono.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The start's flags, in a program started as the README starts it: without -debug the errors go to
 * errors.log in the working directory; with -debug they stay on the console.
 */
class MainTest {

    /** The program in its own folder and home, with no host names to look up. */
    private static Process start(Path dir, String... args) throws Exception {
        Files.createDirectories(dir);
        Path hosts = Files.write(dir.resolve("hosts"), new byte[0]);
        String[] command = new String[6 + args.length];
        System.arraycopy(new String[] { Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + dir.toAbsolutePath(), "-Djdk.net.hosts.file=" + hosts.toAbsolutePath(),
                "-cp", System.getProperty("java.class.path"), Main.class.getName() }, 0, command, 0, 6);
        System.arraycopy(args, 0, command, 6, args.length);
        return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    }

    @Test
    void errorsGoToErrorsLogUnlessDebug() throws Exception {
        Path quiet = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "main-");
        Path debug = quiet.resolve("debug");
        Process plain = start(quiet);
        Process debugging = start(debug, "-debug");
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(debugging.getInputStream()));
            assertEquals("-debug", out.readLine());
            File log = quiet.resolve("errors.log").toFile();
            for (int i = 0; i < 200 && !log.exists(); i++) {
                Thread.sleep(100);
            }
            assertTrue(log.exists());
            assertFalse(debug.resolve("errors.log").toFile().exists());
        } finally {
            plain.destroyForcibly().waitFor();
            debugging.destroyForcibly().waitFor();
        }
    }
}
