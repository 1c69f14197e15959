package net.dranono.window;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Strip along the main map coloured by the current shaking level; outlined while an event is
 * recent.
 */
public final class SideBar extends JPanel {

    /**
     * Shaking level the colour stands for; 0 or below is the theme colour.
     */
    int sideColor = 0;
    boolean highlighted = false;

    public SideBar() {
        setBackground(MainFrame.themeColor);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (highlighted) {
            g.setColor(Color.WHITE);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
