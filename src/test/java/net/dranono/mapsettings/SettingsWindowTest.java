package net.dranono.mapsettings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dranono.app.AppSettings;
import net.dranono.app.Settings;
import net.dranono.app.TestDataDir;
import net.dranono.gui.MenuActions;

/**
 * The settings window: a control writes its setting, closing the window saves it, and a latitude
 * outside Japan is refused.
 */
class SettingsWindowTest {

    @BeforeAll
    static void buildWindow() throws Exception {
        TestDataDir.init();
        // The settings window, hidden, as the start builds it.
        SwingUtilities.invokeAndWait(MenuActions::init);
    }

    private static MapSettingsPanel find(Container container) {
        for (Component component : container.getComponents()) {
            MapSettingsPanel panel = component instanceof MapSettingsPanel ? (MapSettingsPanel) component
                    : component instanceof Container ? find((Container) component) : null;
            if (panel != null) {
                return panel;
            }
        }
        return null;
    }

    @Test
    void changedControlIsSavedAndABadLatitudeRefused() throws Exception {
        AppSettings config = Settings.getConfig();
        boolean muted = config.isMute();
        float latitude = config.getUserLatitude();
        MapSettingsPanel[] panel = new MapSettingsPanel[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                MenuActions.openSettings();
                for (Frame frame : Frame.getFrames()) {
                    if (frame.isVisible() && find(frame) != null) {
                        panel[0] = find(frame);
                    }
                }
                panel[0].muteToggle.doClick();
                panel[0].latitudeField.setText("95");
                for (FocusListener listener : panel[0].latitudeField.getFocusListeners()) {
                    listener.focusLost(new FocusEvent(panel[0].latitudeField, FocusEvent.FOCUS_LOST));
                }
                // Closing applies and saves.
                MenuActions.toggleScreen();
            });
            assertEquals(Color.RED, panel[0].latitudeField.getForeground());
            assertEquals(latitude, config.getUserLatitude());

            Properties saved = new Properties();
            try (Reader reader = new FileReader(Settings.getDataDir() + "/Settings.properties")) {
                saved.load(reader);
            }
            AppSettings loaded = new AppSettings(saved);
            assertEquals(!muted, loaded.isMute());
            assertEquals(latitude, loaded.getUserLatitude(), 1e-5);
        } finally {
            config.setMute(muted);
            Settings.save();
        }
    }
}
