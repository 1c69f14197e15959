package net.dranono.window;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Controller for the window's keyboard shortcuts: F11 toggles full screen and
 * Escape leaves it
 */
final class KeyShortcutListener implements KeyListener {
    KeyShortcutListener(MainFrame mainFrame) {
    }

    @Override
    public final void keyPressed(KeyEvent event) {
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        // Process F11 to toggle full screen
        if ((event.getKeyCode() == KeyEvent.VK_F11)
                || (event.getKeyCode() == KeyEvent.VK_ESCAPE && MainFrame.instance.fullScreen)) {
            // F11 toggles full screen in either direction. Escape only leaves full screen and does
            // nothing in a normal window. Both are handled on key release.
            MainFrame.toggleFullScreen();
        }
    }

    @Override
    public final void keyTyped(KeyEvent event) {
    }
}
