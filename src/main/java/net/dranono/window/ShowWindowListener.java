package net.dranono.window;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Simple listener that forwards from SystemTray to MainFrame for showing the
 * main window
 */
final class ShowWindowListener implements ActionListener {

    /**
     * The tray controller is not kept; every action reaches whichever frame MainFrame.instance
     * currently points to.
     */
    ShowWindowListener(TrayController trayController) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // This still works after toggleFullScreen replaces the frame, because the call is static.
        MainFrame.showWindow();
    }
}
