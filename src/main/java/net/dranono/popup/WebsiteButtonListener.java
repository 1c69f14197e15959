/*
 * Handles the website button of a ReplayPanel: hover and press recolor it, and a release opens the
 * report's event page in the desktop's default browser. The address depends on
 * QuakeList.instance.forbidden, which chooses between a page keyed by an id cut from the report's
 * source URL and a page keyed by the report's event id. The language setting also selects the page
 * variant. Enter and exit events are re-dispatched to the button's parent.
 */
package net.dranono.popup;

import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import net.dranono.app.Settings;
import net.dranono.feed.QuakeList;

final class WebsiteButtonListener implements MouseListener
{
    private ReplayPanel panel;
    private final ReplayHost host;

    WebsiteButtonListener(final ReplayPanel panel, final ReplayHost host)
    {
        this.panel = panel;
        this.host = host;
    }

    public final void mouseClicked(final MouseEvent e)
    {
    }

    public final void mouseEntered(final MouseEvent e)
    {
        panel.websiteButton.setBackground(Theme.hoverColor());

        final IconButton b = (IconButton) e.getSource();

        // Forwarded so the parent container also sees the pointer entering.
        b.getParent().dispatchEvent(e);
    }

    public final void mouseExited(final MouseEvent e)
    {
        panel.websiteButton.setBackground(Theme.baseColor());

        final IconButton b = (IconButton) e.getSource();

        b.getParent().dispatchEvent(e);
    }

    public final void mousePressed(final MouseEvent e)
    {
        panel.websiteButton.setBackground(Theme.pressedColor());
        panel.repaint();
    }

    public final void mouseReleased(final MouseEvent e)
    {
        // Nothing opens without desktop support or while the host is not highlighted.
        if (Desktop.isDesktopSupported())
        {
            if (host.highlighted)
            {
                try
                {
                    String url;
                    if (QuakeList.instance.forbidden)
                    {
                        System.out.println(host.report.getSourceUrl());
                        // The id is the last path segment up to its first underscore; a source URL
                        // ending in "/abc_01.xml" gives "abc", and a segment with no underscore is
                        // used whole.
                        final String[] parts = host.report.getSourceUrl().split("/");
                        final String eid = parts[parts.length - 1].split("_")[0];

                        url = "https://www.data.jma.go.jp/multi/quake/quake_detail.html?eventID=" + eid + "&lang=jp";

                        // Language 1 selects the English variant of the page; other values keep
                        // the first one.
                        if (Settings.getConfig().getLanguage() == 1)
                        {
                            url = "https://www.data.jma.go.jp/multi/quake/quake_detail.html?eventID=" + eid + "&lang=en";
                        }
                    }
                    else
                    {
                        url = "https://typhoon.yahoo.co.jp/weather/jp/earthquake/" + host.report.getEventId() + ".html";

                        if (Settings.getConfig().getLanguage() == 1)
                        {
                            url = "https://emergency-weather.yahoo.co.jp/weather/en/earthquake/" + host.report.getEventId() + "/";
                        }
                    }
                    // Failures to build the URI or to launch the browser are only printed.
                    Desktop.getDesktop().browse(new URI(url));
                }
                catch (IOException | URISyntaxException e1)
                {
                    e1.printStackTrace();
                }
            }
        }
    }
}
