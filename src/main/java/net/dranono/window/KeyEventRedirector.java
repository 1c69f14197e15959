package net.dranono.window;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

/**
 * A simple listener that redirects keyboard shortcuts like F11 (Full Screen)
 * and Escape (Exit Full Screen) to the main window
 */
final class KeyEventRedirector implements KeyEventDispatcher {
    KeyEventRedirector(MainFrame mainFrame) {
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent e) {
        // Both presses and releases of these keys are redirected to the frame, whose listener acts
        // only on release.
        if (e.getKeyCode() == KeyEvent.VK_F11 || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Process F11 to toggle full screen
            KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            mgr.redispatchEvent(MainFrame.instance, e);
            // Returning true stops normal dispatch, so the focused component never sees F11 or
            // Escape.
            return true;
        } else {
            return false;
        }

    }

}
