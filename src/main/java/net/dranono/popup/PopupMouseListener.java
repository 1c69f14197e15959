/*
 * Turns mouse enter, exit, press and release into the dragging, pressed and locked flags that
 * EarthquakePanel paints. A release closes the popup. A release inside the close box only hides
 * it; any other release first opens the main window.
 */
package net.dranono.popup;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class PopupMouseListener implements MouseListener
{
    private OverlayWindow popup;

    PopupMouseListener(final OverlayWindow popup)
    {
        this.popup = popup;
    }

    public final void mouseClicked(final MouseEvent e)
    {
    }

    public final void mouseEntered(final MouseEvent e)
    {
        popup.dragging = true;
        popup.repaint();
    }

    public final void mouseExited(final MouseEvent e)
    {
        popup.dragging = false;
        // pressed is also cleared here, since move events stop arriving once the pointer has left.
        popup.pressed = false;
        popup.repaint();
    }

    public final void mousePressed(final MouseEvent e)
    {
        popup.locked = true;
        popup.repaint();
    }

    public final void mouseReleased(final MouseEvent e)
    {
        popup.locked = false;
        popup.repaint();

        final Point p = e.getPoint();

        // A 20 by 20 box, 5 px larger on each side than the 10 by 10 close mark, so a release just
        // beside the mark still counts as closing.
        final Rectangle r = new Rectangle(375, 5, 20, 20);

        // a release outside the close box opens the main window
        if (!r.contains(p))
        {
            Theme.showMainWindow();
        }

        // Hides the popup on every release, whichever branch ran.
        popup.setVisible(false);
    }
}
