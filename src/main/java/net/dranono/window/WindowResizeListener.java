package net.dranono.window;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listens on the side panel to adjust the main window size when the panel is
 * shown or hidden
 */
final class WindowResizeListener extends ComponentAdapter {
    WindowResizeListener(MainFrame mainFrame) {
    }

    /**
     * Resizes are ignored; only visibility changes adjust the frame.
     */
    public final void componentResized(ComponentEvent e) {
    }

    /**
     * Shown and hidden call the same method, which reads the saved sidebar setting to decide
     * whether to grow or shrink.
     */
    public final void componentShown(ComponentEvent e) {
        MainFrame.adjustForSidebar();
    }

    public final void componentHidden(ComponentEvent e) {
        MainFrame.adjustForSidebar();
    }
}
