package net.dranono.popup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Icon button of a fixed size: the background colour fills the button (with rounded corners when
 * asked) and the icon sits centred, inset by the padding. Its mouse listeners are added by the
 * owner, which also sets the background for hover and press.
 */
final class IconButton extends JComponent
{
    private ImageIcon icon;
    private final int size;
    private final int padding;
    private final boolean rounded;

    IconButton(final ImageIcon icon, final int size, final int padding, final boolean rounded)
    {
        this.icon = icon;
        this.size = size;
        this.padding = padding;
        this.rounded = rounded;
        setBackground(Theme.baseColor());
    }

    /**
     * Swaps the icon and repaints.
     */
    final void changeIcon(final ImageIcon icon)
    {
        this.icon = icon;
        repaint();
    }

    @Override
    protected void paintComponent(final Graphics g)
    {
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(getBackground());
        final int arc = rounded ? 2 * padding : 0;
        g2.fill(new RoundRectangle2D.Float(0, 0, getWidth(), getHeight(), arc, arc));
        if (icon != null)
        {
            g2.drawImage(icon.getImage(), (getWidth() - size) / 2, (getHeight() - size) / 2, size, size, null);
        }
        g2.dispose();
    }
}
