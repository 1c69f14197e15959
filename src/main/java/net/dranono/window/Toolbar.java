package net.dranono.window;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * Row of window controls below the quake list in the side panel, sized by the window's scale.
 */
public final class Toolbar extends JPanel {

    Toolbar() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
        setBackground(MainFrame.themeColor);
    }

    void setScale(float scale) {
        setPreferredSize(new Dimension((int) (MainFrame.sideWidth * scale), (int) (28 * scale)));
        for (Component c : getComponents()) {
            c.setFont(c.getFont().deriveFont(Font.BOLD, 12 * scale));
        }
        revalidate();
    }
}
