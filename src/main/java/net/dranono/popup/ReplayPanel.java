/*
 * Panel holding two icon buttons, website and replay, for one ReplayHost's report. The buttons
 * start hidden; showButtons and hideButtons toggle them, and the replay icon follows the report's
 * playback state. With a null layout the buttons get their size and position only from
 * ReplayPanelResizeListener when the panel is resized. While the host is highlighted,
 * paintComponent lays a translucent base-color wash under the buttons.
 */
package net.dranono.popup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import net.dranono.replay.Playback;

/**
 * Contains buttons for replay and opening the quake's web page
 *
 */
public class ReplayPanel extends JPanel
{
    /**
     * Supplies the report and the highlighted flag, and is shared with both button listeners.
     */
    ReplayHost host;
    /**
     * replay button
     */
    IconButton replayButton;

    /**
     * website button
     */
    IconButton websiteButton;

    /**
     * Replay disabled icon
     */
    static ImageIcon replayDisabledIcon;

    /**
     * Replay icon
     */
    static ImageIcon replayIcon;

    /**
     * Website icon
     */
    private static ImageIcon websiteIcon;

    /**
     * Stop icon
     */
    static ImageIcon stopIcon;

    /**
     * getResource on a ClassLoader resolves the icon names from the classpath root.
     */
    private static ClassLoader classLoader = ReplayPanel.class.getClassLoader();

    public ReplayPanel(ReplayHost host)
    {
        this.host = host;
        setLayout(null);
        setOpaque(false);

        try
        {
            // The icons are static and reloaded by every constructor, so all panels share the
            // latest loaded images; each is scaled to 26 px for a 32 px button.
            replayDisabledIcon = new ImageIcon(ImageIO.read(classLoader.getResource("replaydisabled.png")).getScaledInstance(26, 26, Image.SCALE_SMOOTH));
            replayIcon = new ImageIcon(ImageIO.read(classLoader.getResource("replay.png")).getScaledInstance(26, 26, Image.SCALE_SMOOTH));
            websiteIcon = new ImageIcon(ImageIO.read(classLoader.getResource("website.png")).getScaledInstance(26, 26, Image.SCALE_SMOOTH));
            stopIcon = new ImageIcon(ImageIO.read(classLoader.getResource("stop.png")).getScaledInstance(26, 26, Image.SCALE_SMOOTH));

            replayButton = new IconButton(replayIcon, 26, 3, true);
            add(replayButton);
            replayButton.setVisible(false);

            websiteButton = new IconButton(websiteIcon, 26, 3, true);
            add(websiteButton);
            websiteButton.setVisible(false);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Both listeners get this panel and the host so they can reach the buttons and the report.
        replayButton.addMouseListener(new ReplayButtonListener(this, host));
        websiteButton.addMouseListener(new WebsiteButtonListener(this, host));

        addComponentListener(new ReplayPanelResizeListener(this));
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        // Works on a copy of the Graphics and disposes it, leaving the caller's state untouched.
        final Graphics2D g2 = (Graphics2D) g.create();
        super.paintComponent(g2);

        // The panel is not opaque, so this wash at alpha 170 is the only background it paints.
        if (host.highlighted)
        {
            g2.setColor(new Color(Theme.baseColor().getRed(), Theme.baseColor().getGreen(), Theme.baseColor().getBlue(), 170));
            g2.fillRect(0, 0, getWidth(), getHeight());
        }

        g2.dispose();
    }

    /**
     * Shows both buttons, the replay button with its report's icon: stop while it plays, replay
     * while it can be replayed, disabled otherwise.
     */
    public final void showButtons()
    {
        replayButton.changeIcon(Playback.isPlaying(host.report) ? stopIcon : Playback.canReplay(host.report) ? replayIcon : replayDisabledIcon);
        replayButton.setVisible(true);
        websiteButton.setVisible(true);
    }

    /**
     * Hides all replay and website buttons
     */
    public final void hideButtons()
    {
        replayButton.setVisible(false);
        websiteButton.setVisible(false);
    }
}
