package net.dranono.window;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * When applied to the main application window, this will hide the window when it 
 * would otherwise be closed
 */
final class HideOnCloseListener extends WindowAdapter {
    @Override
    public final void windowClosing(WindowEvent e) {
        // Hides whichever frame is current, not necessarily the one that raised the event.
        MainFrame.instance.setVisible(false);
    }
}
