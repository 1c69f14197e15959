package net.dranono.window;

import javax.swing.JPanel;

/**
 * Empty panel in the window's background colour, standing where no content is shown.
 */
final class PlaceholderPanel extends JPanel {

    PlaceholderPanel() {
        setBackground(MainFrame.themeColor);
    }
}
