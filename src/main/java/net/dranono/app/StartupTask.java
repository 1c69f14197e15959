/*
 * Builds the main window, then the menu actions; Main queues it on the Swing event thread.
 */
package net.dranono.app;

import net.dranono.gui.MenuActions;
import net.dranono.window.MainFrame;

final class StartupTask implements Runnable {

    @Override
    public void run() {
        MainFrame.setup();
        MenuActions.init();
    }
}
