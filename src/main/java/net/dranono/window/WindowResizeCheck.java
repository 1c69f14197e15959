package net.dranono.window;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

import net.dranono.app.WindowConfig;

/**
 * Follows the window's size: stores it (in a normal, windowed state), lays the window out again,
 * and puts the pane holding the header bar and the secondary map beside the main map while the
 * map area is at least twice the minimum map width, removing it when narrower.
 */
final class WindowResizeCheck extends ComponentAdapter {
    private MainFrame window;
    private JSplitPane secondaryPane;

    WindowResizeCheck(MainFrame mainFrame, JSplitPane splitPane) {
        window = mainFrame;
        secondaryPane = splitPane;
    }

    @Override
    public final void componentShown(ComponentEvent e) {
        componentResized(e);
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        // A frame replaced by toggleFullScreen no longer holds the maps.
        if (window != MainFrame.instance) {
            return;
        }
        if (window.getExtendedState() == Frame.NORMAL && !window.fullScreen) {
            WindowConfig.getSettings().setWidth(window.getWidth());
            WindowConfig.getSettings().setHeight(window.getHeight());
        }

        Container mapWrapper = MainFrame.mainMap.getParent();
        int mapAreaWidth = window.getWidth() - (MainFrame.getSidePanel().isVisible() ? MainFrame.getSidePanel().getWidth() : 0);
        boolean wide = mapAreaWidth >= 2 * MainFrame.minimumWidth;
        if (wide && secondaryPane.getParent() != mapWrapper) {
            mapWrapper.add(secondaryPane);
            mapWrapper.revalidate();
            // Laid out at once, so that the second map can take its home view; relayoutWindow below
            // scales its controls.
            mapWrapper.validate();
            MainFrame.secondaryMap.resetView();
        } else if (!wide && secondaryPane.getParent() == mapWrapper) {
            mapWrapper.remove(secondaryPane);
            mapWrapper.revalidate();
        }

        MainFrame.relayoutWindow();
    }
}
