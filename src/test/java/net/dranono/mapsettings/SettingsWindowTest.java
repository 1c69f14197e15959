/*
 * Opens the hidden settings window on the event thread and drives it as a user would: it raises
 * the level-2 PGA choice by one, clicks mute, types latitude 95 and fires focus loss, then closes
 * the window. It then checks the refusal and the shaking panel's combos, and reads
 * Settings.properties back into a new AppSettings to see what reached disk. The finally block puts
 * mute and the PGA index back and saves again, so the file ends with the starting values.
 */
package net.dranono.mapsettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dranono.app.AppSettings;
import net.dranono.app.Settings;
import net.dranono.app.TestDataDir;
import net.dranono.gui.MenuActions;

/**
 * The settings window: a control writes its setting, closing the window saves it, and a latitude
 * outside Japan is refused; the shaking tab shows its five threshold choices.
 */
class SettingsWindowTest {

    @BeforeAll
    static void buildWindow() throws Exception {
        TestDataDir.init();
        // The settings window, hidden, as the start builds it.
        SwingUtilities.invokeAndWait(MenuActions::init);
    }

    /**
     * Depth-first search: a matching component is returned as it is, otherwise each Container
     * child is searched before its next sibling; the first hit in that order wins, and null means
     * nothing in the whole tree matched.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            T panel = type.isInstance(component) ? type.cast(component)
                    : component instanceof Container ? find((Container) component, type) : null;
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
        int pga2 = config.getPga2Index();
        // One-element arrays carry the panels found on the event thread out to the assertions,
        // since the lambda can only capture effectively final locals.
        MapSettingsPanel[] panel = new MapSettingsPanel[1];
        ShakingSettingsPanel[] shaking = new ShakingSettingsPanel[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                MenuActions.openSettings();
                for (Frame frame : Frame.getFrames()) {
                    if (frame.isVisible() && find(frame, MapSettingsPanel.class) != null) {
                        panel[0] = find(frame, MapSettingsPanel.class);
                        shaking[0] = find(frame, ShakingSettingsPanel.class);
                    }
                }
                // One above the stored index, so the saved value must differ from the starting one
                // (checked as pga2 + 1 below).
                shaking[0].pga2Combo.setSelectedIndex(pga2 + 1);
                panel[0].muteToggle.doClick();
                panel[0].latitudeField.setText("95");
                // Setting the text fires no focus listener; calling focusLost on each listener
                // runs the check that a real focus change would.
                for (FocusListener listener : panel[0].latitudeField.getFocusListeners()) {
                    listener.focusLost(new FocusEvent(panel[0].latitudeField, FocusEvent.FOCUS_LOST));
                }
                // Closing applies and saves.
                MenuActions.toggleScreen();
            });
            assertEquals(Color.RED, panel[0].latitudeField.getForeground());
            assertEquals(latitude, config.getUserLatitude());
            for (JComboBox<?> combo : new JComboBox<?>[] { shaking[0].shindo0Combo, shaking[0].shindo1Combo,
                    shaking[0].pga1Combo, shaking[0].shindo2Combo, shaking[0].pga2Combo }) {
                assertTrue(SwingUtilities.isDescendingFrom(combo, shaking[0]));
            }

            Properties saved = new Properties();
            // Reading the file itself, not the live config, checks what was written to disk.
            try (Reader reader = new FileReader(Settings.getDataDir() + "/Settings.properties")) {
                saved.load(reader);
            }
            AppSettings loaded = new AppSettings(saved);
            assertEquals(!muted, loaded.isMute());
            assertEquals(latitude, loaded.getUserLatitude(), 1e-5);
            assertEquals(pga2 + 1, loaded.getPga2Index());
        } finally {
            // Latitude needs no restoring: it was refused and never changed.
            config.setMute(muted);
            config.setLevel2PGAIndex(pga2);
            Settings.save();
        }
    }
}
