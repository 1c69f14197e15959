package net.dranono.window;

import net.dranono.popup.OverlayPanel;
import net.dranono.popup.OverlayWindow;

/**
 * The main window's hold on the EEW popup (popup.OverlayWindow) and its map panel, refreshed and
 * repainted with the main map; MainFrame.restoreWindow shows it while the window is kept in the
 * tray.
 */
final class OverlayController {

    private OverlayWindow popup;

    OverlayPanel mapPanel;

    OverlayController() {
        popup = new OverlayWindow();
        // The popup's content pane holds its map panel first.
        mapPanel = (OverlayPanel) popup.getContentPane().getComponent(0);
    }

    void show() {
        popup.setVisible(true);
    }

    void repaint() {
        popup.repaint();
    }
}
