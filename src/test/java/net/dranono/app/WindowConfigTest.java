package net.dranono.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Frame;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * WindowConfig.save() writes windowSettings.properties, which a new WindowSettings reads back.
 */
class WindowConfigTest {

    @BeforeAll
    static void useTestDataDir() {
        TestDataDir.init();
    }

    @Test
    void savedWindowSettingsLoadBack() throws IOException {
        WindowSettings settings = WindowConfig.getSettings();
        int width = settings.getWidth();
        int x = settings.getX();
        int state = settings.getExtendedState();
        boolean shown = settings.isSidebarShown();
        settings.setWidth(900);
        settings.setX(15);
        settings.setExtendedState(Frame.MAXIMIZED_BOTH);
        settings.setSidebarShown(false);
        try {
            WindowConfig.save();
            assertFalse(settings.isDirty());

            Properties saved = new Properties();
            try (Reader reader = new FileReader(Settings.getDataDir() + "/windowSettings.properties")) {
                saved.load(reader);
            }
            WindowSettings loaded = new WindowSettings(saved);
            assertEquals(900, loaded.getWidth());
            assertEquals(15, loaded.getX());
            assertEquals(Frame.MAXIMIZED_BOTH, loaded.getExtendedState());
            assertFalse(loaded.isSidebarShown());
        } finally {
            settings.setWidth(width);
            settings.setX(x);
            settings.setExtendedState(state);
            settings.setSidebarShown(shown);
            WindowConfig.save();
        }
    }
}
