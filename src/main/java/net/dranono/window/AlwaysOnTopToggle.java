package net.dranono.window;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that toggles the always on top state of the main application window
 */
final class AlwaysOnTopToggle implements ActionListener {
    AlwaysOnTopToggle(MainFrame mainFrame) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Acts on the current frame, so the toggle follows frames rebuilt by toggleFullScreen. The
        // stored flag flips before the change is applied and stays flipped if it is refused.
        MainFrame.instance.alwaysOnTop = !MainFrame.instance.alwaysOnTop;
        if (MainFrame.instance.alwaysOnTop) {
            try {
                MainFrame.instance.setAlwaysOnTop(true);
            } catch (SecurityException ex) {
                // Ignored when not permitted
            }
        } else {
            try {
                MainFrame.instance.setAlwaysOnTop(false);
            } catch (SecurityException ex) {
                // Ignored when not permitted
            }
        }
        // Maps are laid out again after the pin changes.
        MainFrame.layoutMaps();
    }
}
