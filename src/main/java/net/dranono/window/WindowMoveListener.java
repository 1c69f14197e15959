/*
 * Records each move of the frame in MainFrame's savedX and savedY and in WindowConfig's settings.
 */
package net.dranono.window;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import net.dranono.app.WindowConfig;

/**
 * Stores the window's place when it is moved in a normal, windowed state.
 */
final class WindowMoveListener extends ComponentAdapter {
    private MainFrame window;

    WindowMoveListener(MainFrame mainFrame) {
        window = mainFrame;
    }

    @Override
    public final void componentMoved(ComponentEvent e) {
        // Moves while maximized, minimized, full screen or hidden are ignored, so the stored place
        // stays the windowed one.
        if (window.getExtendedState() == Frame.NORMAL && !window.fullScreen && window.isShowing()) {
            window.savedX = window.getX();
            window.savedY = window.getY();
            WindowConfig.getSettings().setX(window.getX());
            WindowConfig.getSettings().setY(window.getY());
        }
    }
}
