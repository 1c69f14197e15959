/*
 * Drives the replay button of a ReplayPanel for one report. It recolors the button on hover and
 * press. On release it starts or stops playback of that report and swaps the button's icon. Every
 * reaction except forwarding is skipped when the report can neither be replayed nor is playing, so
 * a disabled button keeps its look and does nothing. Enter and exit events are re-dispatched to
 * the button's parent container.
 */
package net.dranono.popup;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import net.dranono.map.StationMap;
import net.dranono.replay.Playback;

final class ReplayButtonListener implements MouseListener
{
    private ReplayPanel panel;
    private final ReplayHost host;

    ReplayButtonListener(final ReplayPanel panel, final ReplayHost host)
    {
        this.panel = panel;
        this.host = host;
    }

    public final void mouseClicked(final MouseEvent e)
    {
    }

    public final void mouseEntered(final MouseEvent e)
    {
        final IconButton b = (IconButton) e.getSource();

        if (Playback.canReplay(host.report) || Playback.isPlaying(host.report))
        {
            panel.replayButton.setBackground(Theme.hoverColor());
        }

        // Forwarded so the parent container also receives the enter event that the button took.
        b.getParent().dispatchEvent(e);
    }

    public final void mouseExited(final MouseEvent e)
    {
        if (Playback.canReplay(host.report) || Playback.isPlaying(host.report))
        {
            panel.replayButton.setBackground(Theme.baseColor());
        }

        final IconButton b = (IconButton) e.getSource();

        b.getParent().dispatchEvent(e);
    }

    public final void mousePressed(final MouseEvent e)
    {
        if (Playback.canReplay(host.report) || Playback.isPlaying(host.report))
        {
            panel.replayButton.setBackground(Theme.pressedColor());
        }
    }

    public final void mouseReleased(final MouseEvent e)
    {
        if (Playback.canReplay(host.report) || Playback.isPlaying(host.report))
        {
            // Playback is switched off and grids are cancelled before the toggle below, whichever
            // way it goes.
            Playback.setActive(false);
            net.dranono.stations.StationMonitor.cancelGrids();

            panel.replayButton.setBackground(Theme.hoverColor());

            // Replayable: release toggles between playing, with the stop icon shown, and stopped,
            // with the replay icon shown.
            if (Playback.canReplay(host.report))
            {
                if (!Playback.isPlaying(host.report))
                {
                    Playback.play(host.report);

                    panel.replayButton.changeIcon(ReplayPanel.stopIcon);
                }
                else
                {
                    panel.replayButton.changeIcon(ReplayPanel.replayIcon);
                    if (Playback.isPlaying(host.report))
                    {
                        Playback.stop();
                    }
                }
            }
            else
            {
                // Playing but no longer replayable: playback stops and the button stays in the
                // pressed color with the disabled icon.
                if (Playback.isPlaying(host.report))
                {
                    Playback.stop();
                }

                panel.replayButton.setBackground(Theme.pressedColor());

                panel.replayButton.changeIcon(ReplayPanel.replayDisabledIcon);
            }
        }
    }
}
