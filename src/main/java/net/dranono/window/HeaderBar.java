/*
 * Paints one strip about the latest earthquake from QuakeList. At the left is a square coloured by
 * intensity with its label, and after it come the time, place and magnitude in white. The font
 * follows the language setting and the scale field.
 */
package net.dranono.window;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import net.dranono.app.ColorUtil;
import net.dranono.app.Settings;
import net.dranono.feed.EarthquakeEvent;
import net.dranono.feed.QuakeList;

/**
 * Bar above the secondary map, shown in view mode 4: one line on the latest earthquake report.
 */
final class HeaderBar extends JPanel {

    /**
     * Size factor of the window, set by relayoutWindow.
     */
    float scale = 1.0F;

    HeaderBar() {
        setBackground(MainFrame.themeColor);
        setPreferredSize(new Dimension(100, 30));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        EarthquakeEvent event = QuakeList.getLatest();
        if (event == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Any language setting other than 0 picks the second place name and the Roboto font.
        int language = Settings.getConfig().getLanguage() == 0 ? 0 : 1;
        int height = getHeight();
        g2.setColor(ColorUtil.getIntensityColor(event.getIntensity()));
        g2.fillRect(0, 0, height, height);
        // The size is truncated to an int, so scale 1.5 gives 21 points.
        g2.setFont(new Font(language == 0 ? "M+ 2p" : "Roboto", Font.BOLD, (int) (14 * scale)));
        g2.setColor(ColorUtil.getLabelColor(event.getIntensity()));
        // At the preferred 30 px height, both strings sit on baseline 21.
        g2.drawString(ColorUtil.getLabel(event.getIntensity()), 6, height - 9);
        g2.setColor(Color.WHITE);
        // Starting at height + 6 keeps the text clear of the square.
        g2.drawString(event.getTimeLabel() + "  " + event.getPlaceName(language) + "  M" + event.getMagnitude(),
                height + 6, height - 9);
    }
}
