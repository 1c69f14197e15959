package net.dranono.window;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.dranono.feed2.Shutdown;

/**
 * A listener triggered when the main window is closed
 */
final class CloseListener extends WindowAdapter {
    private MainFrame window;
    private final int closeLevel;

    /**
     * Creates a listener that acts on closing the main window according to
     * the given close behavior.
     */
    CloseListener(MainFrame frame, int behavior) {
        window = frame;
        closeLevel = behavior;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // Listeners run before JFrame's default close operation, so behaviors 0 and 1 clean up
        // before EXIT_ON_CLOSE ends the program. Other values do nothing here.
        if (net.dranono.app.ScaleUtil.isMacOs()) {
            window.setVisible(false);
        } else if (closeLevel <= 1) {
            Shutdown.cleanUp();
        }
    }
}
