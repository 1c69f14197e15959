package net.dranono.window;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.jxmapviewer.viewer.GeoPosition;

import net.dranono.app.AppSettings;
import net.dranono.app.Settings;
import net.dranono.app.TestDataDir;
import net.dranono.app.WindowConfig;
import net.dranono.gui.Lang;
import net.dranono.region.RegionIndex;

/**
 * The main window under Xvfb: it opens with both map views, keeps its size and place, F11
 * toggles full screen, hide-to-tray chosen at run time hides on close, the tray's Show brings back
 * a window hidden on minimise, and the welcome dialog comes on a first start only.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainFrameTest {

    @BeforeAll
    static void openWindow() throws Exception {
        TestDataDir.init();
        // The places load before any map is built, as Main does.
        RegionIndex.load();
        SwingUtilities.invokeAndWait(MainFrame::setup);
    }

    /**
     * Waits until the event queue has handled what the window system reported.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
            });
        }
    }

    @Test
    @Order(1)
    void setupOpensVisibleFrameWithBothMaps() throws Exception {
        // Narrow, with the second map's view held away from home as a drag holds it, so that no
        // resize brings it back; then widened.
        SwingUtilities.invokeAndWait(() -> MainFrame.instance.setBounds(0, 0, 700, 800));
        settle();
        SwingUtilities.invokeAndWait(() -> {
            MainFrame.secondaryMap.setActive(true);
            MainFrame.secondaryMap.getViewer().setCenterPosition(new GeoPosition(0, 0), 1.0F);
        });
        SwingUtilities.invokeAndWait(() -> MainFrame.instance.setBounds(0, 0, 1600, 800));
        settle();
        assertTrue(MainFrame.instance.isVisible());
        assertTrue(SwingUtilities.isDescendingFrom(MainFrame.mainMap, MainFrame.instance));
        assertTrue(SwingUtilities.isDescendingFrom(MainFrame.secondaryMap, MainFrame.instance));
        assertTrue(MainFrame.mainMap.isShowing() && MainFrame.secondaryMap.isShowing());
        // The second map's pane, shown beside the main map once the window is wide, shows home.
        assertTrue(MainFrame.secondaryMap.getViewer().hasPrimary());
    }

    @Test
    @Order(2)
    void sizeAndPlaceAreSavedAndRestored() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MainFrame.instance.setExtendedState(Frame.NORMAL);
            MainFrame.instance.setBounds(40, 30, 900, 600);
        });
        settle();
        WindowConfig.save();

        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(Settings.getDataDir() + "/windowSettings.properties")) {
            saved.load(in);
        }
        assertEquals("900", saved.getProperty("defaultWindowWidth"));
        assertEquals("600", saved.getProperty("defaultWindowHeight"));
        assertEquals("40", saved.getProperty("defaultWindowX"));
        assertEquals("30", saved.getProperty("defaultWindowY"));

        MainFrame[] restored = new MainFrame[1];
        SwingUtilities.invokeAndWait(() -> restored[0] = new MainFrame(false, true, 0, 0));
        assertEquals(900, restored[0].getWidth());
        assertEquals(600, restored[0].getHeight());
        assertEquals(40, restored[0].getX());
        assertEquals(30, restored[0].getY());
        SwingUtilities.invokeAndWait(restored[0]::dispose);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(restored[0].keyRedirector);
    }

    @Test
    @Order(3)
    void f11TogglesFullScreen() throws Exception {
        MainFrame before = MainFrame.instance;
        pressF11();
        assertTrue(MainFrame.instance.fullScreen);
        assertTrue(MainFrame.instance.isUndecorated());
        assertNotSame(before, MainFrame.instance);

        pressF11();
        assertFalse(MainFrame.instance.fullScreen);
        assertTrue(MainFrame.instance.isVisible());

        // A window set not to open on startup stays shown as it goes full screen and back.
        boolean opens = Settings.getConfig().startsVisible();
        Settings.getConfig().setOpenOnStartup(false);
        try {
            pressF11();
            assertTrue(MainFrame.instance.isVisible());
            pressF11();
            assertTrue(MainFrame.instance.isVisible());
        } finally {
            Settings.getConfig().setOpenOnStartup(opens);
        }

        // The replaced frames took their key dispatchers along: with the current frame's set
        // aside, F11 reaches a dispatcher added last.
        KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        boolean[] reached = new boolean[1];
        KeyEventDispatcher probe = e -> reached[0] = true;
        mgr.removeKeyEventDispatcher(MainFrame.instance.keyRedirector);
        mgr.addKeyEventDispatcher(probe);
        try {
            SwingUtilities.invokeAndWait(() -> MainFrame.instance.dispatchEvent(new KeyEvent(MainFrame.instance,
                    KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED)));
        } finally {
            mgr.removeKeyEventDispatcher(probe);
            mgr.addKeyEventDispatcher(MainFrame.instance.keyRedirector);
        }
        assertTrue(reached[0]);
    }

    @Test
    @Order(4)
    void trayChosenAtRunTimeHidesOnClose() throws Exception {
        Settings.getConfig().setWinChoice(2);
        try {
            SwingUtilities.invokeAndWait(MainFrame::reapplyCloseBehavior);
            // Checked before closing, which with exit on close would end the tests.
            assertEquals(JFrame.HIDE_ON_CLOSE, MainFrame.instance.getDefaultCloseOperation());
            // The listener of the earlier behaviour, which saves as on exit, is gone.
            assertEquals(1, Arrays.stream(MainFrame.instance.getWindowListeners())
                    .filter(l -> l instanceof CloseListener).count());
            SwingUtilities.invokeAndWait(() -> MainFrame.instance
                    .dispatchEvent(new WindowEvent(MainFrame.instance, WindowEvent.WINDOW_CLOSING)));
            assertFalse(MainFrame.instance.isVisible());
        } finally {
            Settings.getConfig().setWinChoice(0);
            SwingUtilities.invokeAndWait(MainFrame::reapplyCloseBehavior);
            SwingUtilities.invokeAndWait(MainFrame::showWindow);
            settle();
        }
    }

    @Test
    @Order(5)
    void closeBehaviour2HidesOnMinimiseAndTrayShowRestores() throws Exception {
        Settings.getConfig().setWinChoice(2);
        try {
            Point place = MainFrame.instance.getLocation();
            SwingUtilities.invokeAndWait(() -> MainFrame.instance.setExtendedState(Frame.ICONIFIED));
            settle();
            if (MainFrame.instance.isVisible()) {
                // With no window manager nothing iconifies the frame: its state event is posted as
                // one would post it.
                SwingUtilities.invokeAndWait(() -> MainFrame.instance.dispatchEvent(new WindowEvent(
                        MainFrame.instance, WindowEvent.WINDOW_STATE_CHANGED, Frame.NORMAL, Frame.ICONIFIED)));
            }
            assertFalse(MainFrame.instance.isVisible());

            SwingUtilities.invokeAndWait(MainFrame::showWindow);
            settle();
            assertTrue(MainFrame.instance.isShowing());
            assertEquals(Frame.NORMAL, MainFrame.instance.getExtendedState());
            assertEquals(place, MainFrame.instance.getLocation());
        } finally {
            Settings.getConfig().setWinChoice(0);
        }
    }

    @Test
    @Order(6)
    void welcomeDialogOnFirstStartOnly() throws Exception {
        AppSettings config = Settings.getConfig();
        try {
            // A first start: no settings saved yet.
            Settings.setConfig(new AppSettings(new Properties()));
            Thread welcome = welcomeThread();
            JDialog dialog = null;
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(50);
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()
                            && Lang.get("welcome").equals(((JDialog) window).getTitle())) {
                        dialog = (JDialog) window;
                    }
                }
            }
            assertNotNull(dialog);
            JDialog shown = dialog;
            SwingUtilities.invokeAndWait(shown::dispose);
            welcome.join(5000);

            // The next start reads the settings the first one saved.
            Properties saved = new Properties();
            try (FileInputStream in = new FileInputStream(Settings.getDataDir() + "/Settings.properties")) {
                saved.load(in);
            }
            Settings.setConfig(new AppSettings(saved));
            welcome = welcomeThread();
            welcome.join(5000);
            assertFalse(welcome.isAlive());
        } finally {
            Settings.setConfig(config);
        }
    }

    /**
     * Starts the welcome thread as Main does.
     */
    private static Thread welcomeThread() throws Exception {
        Constructor<?> constructor = Class.forName("net.dranono.app.WelcomeThread").getDeclaredConstructor();
        constructor.setAccessible(true);
        Thread thread = (Thread) constructor.newInstance();
        thread.start();
        return thread;
    }

    private static void pressF11() throws Exception {
        SwingUtilities.invokeAndWait(() -> MainFrame.instance.dispatchEvent(new KeyEvent(MainFrame.instance,
                KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED)));
        settle();
    }
}
