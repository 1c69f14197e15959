/*
 * Re-centers the two 32 px buttons on each resize, the website button 60 px left of center and the
 * replay button 60 px right; a 400 by 100 panel places them at (124, 34) and (244, 34).
 */
package net.dranono.popup;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ReplayPanelResizeListener extends ComponentAdapter
{
    private ReplayPanel panel;

    ReplayPanelResizeListener(final ReplayPanel panel)
    {
        super();

        this.panel = panel;
    }

    public final void componentResized(final ComponentEvent e)
    {
        panel.websiteButton.setBounds(panel.getWidth() / 2 - 16 - 60, panel.getHeight() / 2 - 16, 32, 32);
        panel.replayButton.setBounds(panel.getWidth() / 2 - 16 + 60, panel.getHeight() / 2 - 16, 32, 32);
        panel.repaint();
    }
}
