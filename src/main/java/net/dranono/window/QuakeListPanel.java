/*
 * Paints a snapshot of QuakeList.getEvents() with one row per event, 44 px times the scale high,
 * and keeps a ReplayPanel over the row under the pointer. Mouse motion turns the pointer's y into
 * a row index using the same row height, stores that row's event in the shared ReplayHost and
 * moves the panel there. Entering and leaving the panel toggle the host's highlight and the
 * buttons. setScale and refresh only repaint, so a new scale or list content shows on the next
 * paint.
 */
package net.dranono.window;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.dranono.app.ColorUtil;
import net.dranono.app.Settings;
import net.dranono.feed.EarthquakeEvent;
import net.dranono.feed.QuakeList;
import net.dranono.popup.ReplayHost;
import net.dranono.popup.ReplayPanel;

/**
 * The side panel's list of the latest earthquake reports: time, place, magnitude and maximum
 * intensity, drawn at the window's scale. The row under the mouse is the replay host: a
 * ReplayPanel over it holds its replay and website buttons.
 */
final class QuakeListPanel extends JPanel {

    /**
     * Both the painter and the mouse hit test read this, so the drawn rows and the rows the
     * pointer picks keep the same height.
     */
    private float scale = 1.0F;

    private final ReplayHost host = new ReplayHost();
    private final ReplayPanel replayPanel = new ReplayPanel(host);

    QuakeListPanel() {
        setBackground(MainFrame.themeColor);
        setLayout(null);
        add(replayPanel);
        // The pointer on a row puts the panel over it, with that row's report.
        addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                // At scale 1.5 a row is 66 px, so a pointer at y 140 falls in row 2. A row past
                // the last event returns early and leaves the host and the panel as they were.
                int rowHeight = (int) (44 * scale);
                int row = e.getY() / rowHeight;
                // Locks the same list object that paintComponent locks while copying.
                synchronized (QuakeList.getEvents()) {
                    if (row >= QuakeList.getEvents().size()) {
                        return;
                    }
                    host.report = (EarthquakeEvent) QuakeList.getEvents().get(row);
                }
                replayPanel.setBounds(0, row * rowHeight, getWidth(), rowHeight);
            }
        });
        // The buttons forward their enter and exit here, so the row stays highlighted over them.
        replayPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                host.highlighted = true;
                replayPanel.showButtons();
                replayPanel.repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                host.highlighted = false;
                replayPanel.hideButtons();
                replayPanel.repaint();
            }
        });
    }

    void setScale(float scale) {
        this.scale = scale;
        repaint();
    }

    void refresh() {
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Config language 0 gives index 0 and the M+ 2p font. Any other value gives 1 and Roboto,
        // and the index also picks the place name.
        int language = Settings.getConfig().getLanguage() == 0 ? 0 : 1;
        String family = language == 0 ? "M+ 2p" : "Roboto";
        List<?> events;
        // The lock is held only while copying, so drawing works on a snapshot.
        synchronized (QuakeList.getEvents()) {
            events = new ArrayList<Object>(QuakeList.getEvents());
        }
        int rowHeight = (int) (44 * scale);
        int y = 0;
        for (Object item : events) {
            if (y > getHeight()) {
                break;
            }
            EarthquakeEvent event = (EarthquakeEvent) item;
            int level = event.getIntensity();
            g2.setColor(ColorUtil.getIntensityColor(level));
            // The square badge is inset 2 px, e.g. 40 px wide in a 44 px row at scale 1. The text
            // columns start 4 px right of it.
            g2.fillRect(0, y + 2, rowHeight - 4, rowHeight - 4);
            g2.setColor(ColorUtil.getLabelColor(level));
            g2.setFont(new Font(family, Font.BOLD, (int) (18 * scale)));
            g2.drawString(ColorUtil.getLabel(level), (int) (6 * scale), y + (int) (30 * scale));
            g2.setColor(Color.WHITE);
            g2.setFont(new Font(family, Font.BOLD, (int) (14 * scale)));
            g2.drawString(event.getPlaceName(language), rowHeight + 4, y + (int) (18 * scale));
            g2.setFont(new Font(family, Font.PLAIN, (int) (12 * scale)));
            g2.drawString(event.getTimeLabel() + "   M" + event.getMagnitude(), rowHeight + 4,
                    y + (int) (36 * scale));
            y += rowHeight;
        }
    }
}
