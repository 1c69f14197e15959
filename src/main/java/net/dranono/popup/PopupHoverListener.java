/*
 * Sets the window's pressed flag whenever the pointer moves into or out of the 10 by 10 close box,
 * then repaints just that box so EarthquakePanel can draw or drop the glow.
 */
package net.dranono.popup;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupHoverListener extends MouseAdapter
{
    private OverlayWindow popup;

    PopupHoverListener(final OverlayWindow popup)
    {
        super();

        this.popup = popup;
    }

    public final void mouseMoved(final MouseEvent e)
    {
        final Point p = e.getPoint();

        final Rectangle r = new Rectangle(380, 10, 10, 10);

        if (r.contains(p))
        {
            popup.pressed = true;
        }
        else
        {
            popup.pressed = false;
        }

        popup.repaint(380, 10, 10, 10);

        e.consume();
    }
}
